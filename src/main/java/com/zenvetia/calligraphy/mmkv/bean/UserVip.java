package com.zenvetia.calligraphy.mmkv.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * One VIP membership of a user, as the account data carries it and UserManager stores it: the member
 * type (the VIP id the purchase pages use), its name and icon, the SKUs it covers and its expiry date
 * ("yyyy-MM-dd", optionally followed by a time). Plain fields, so Gson and Moshi read it reflectively.
 */
public class UserVip {

    private Integer memberType;
    private String memberName;
    private String vipIconUrl;
    private String expireDate;
    private List<Integer> skuIds;

    public UserVip() {
    }

    public UserVip(Integer memberType, String memberName, String vipIconUrl, String expireDate, List<Integer> skuIds) {
        this.memberType = memberType;
        this.memberName = memberName;
        this.vipIconUrl = vipIconUrl;
        this.expireDate = expireDate;
        this.skuIds = skuIds;
    }

    public Integer getMemberType() {
        return memberType;
    }

    public void setMemberType(Integer memberType) {
        this.memberType = memberType;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getVipIconUrl() {
        return vipIconUrl;
    }

    public void setVipIconUrl(String vipIconUrl) {
        this.vipIconUrl = vipIconUrl;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public List<Integer> getSkuIds() {
        return skuIds;
    }

    public void setSkuIds(List<Integer> skuIds) {
        this.skuIds = skuIds;
    }

    /**
     * Still valid today: a record without an expiry date does not lapse; one with a date lapses after
     * that day; a date that can't be read counts as lapsed.
     */
    public boolean isActive() {
        if (expireDate == null || expireDate.isEmpty()) return true;
        if (expireDate.length() < 10 || !expireDate.substring(0, 10).matches("\\d{4}-\\d{2}-\\d{2}")) return false;
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return today.compareTo(expireDate.substring(0, 10)) <= 0;
    }

    /** Whether this membership is of the given member type or covers the given SKU. */
    public boolean covers(int id) {
        return (memberType != null && memberType == id) || (skuIds != null && skuIds.contains(id));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserVip)) return false;
        UserVip other = (UserVip) o;
        return Objects.equals(memberType, other.memberType) && Objects.equals(memberName, other.memberName)
                && Objects.equals(vipIconUrl, other.vipIconUrl) && Objects.equals(expireDate, other.expireDate)
                && Objects.equals(skuIds, other.skuIds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(memberType, memberName, vipIconUrl, expireDate, skuIds);
    }
}
