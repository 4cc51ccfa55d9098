/*
 * Carries the values of the health share card as a plain getter and setter bean. It computes
 * nothing, so each value is shown as it was set. Being Serializable, it can be passed whole as an
 * extra. Unset strings stay null and unset numbers stay 0.
 */
package com.zenvetia.dailystudy.usercenter.entity;

import com.zenvetia.core.IKeepEntity;

import java.io.Serializable;

/** What the health record's share card shows: who, which day, and the day's energy balance (kcal). */
public class HealthShareEntity implements IKeepEntity, Serializable {
    private String avatar, date, nickname;
    /**
     * The energy counts are ints, while the recommended and remaining kcal are floats;
     * remainingKcal is stored as given, not derived from the others.
     */
    private int eatKcal, consume;
    private float recommendKcal, remainingKcal;

    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public int getEatKcal() { return eatKcal; }
    public void setEatKcal(int eatKcal) { this.eatKcal = eatKcal; }
    public int getConsume() { return consume; }
    public void setConsume(int consume) { this.consume = consume; }
    public float getRecommendKcal() { return recommendKcal; }
    public void setRecommendKcal(float recommendKcal) { this.recommendKcal = recommendKcal; }
    public float getRemainingKcal() { return remainingKcal; }
    public void setRemainingKcal(float remainingKcal) { this.remainingKcal = remainingKcal; }
}
