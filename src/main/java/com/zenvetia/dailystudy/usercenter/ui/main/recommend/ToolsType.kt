/*
 * Enumerates the 24 grid tools, each with an integer type and a fixed name string.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.recommend

/** The tools of the tool grid: their ids (ToolEntity.toolId) and the names logged on a tap. */
enum class ToolsType(val type: Int, val toolName: String) {
    /**
     * Types run from 1 to 24 in declaration order with no gaps or repeats, so each type equals
     * ordinal + 1.
     */
    TYPE_SIGN(1, "签到"),
    TYPE_EIGHT_CALCULATION(2, "八字测算"),
    TYPE_DAILY_HOROSCOPE(3, "每日运势"),
    TYPE_PAINTING(4, "国画"),
    TYPE_ADD_FRAME(5, "加相框"),
    TYPE_DIET(6, "每日食谱"),
    TYPE_FOOD_RECOMMEND(7, "食物推荐"),
    TYPE_HEALTH_TEST(8, "健康测评"),
    TYPE_HEALTH_RECORD(9, "健康记录"),
    TYPE_FOOD_CALORIES(10, "食物热量"),
    TYPE_FOOD_COMPARISON(11, "食物对比"),
    TYPE_HEALTH_COMPUTING(12, "健康计算"),
    TYPE_CALCULATED_INVESTMENT(13, "定投计算"),
    TYPE_CALCULATE_YIELD(14, "收益率计算"),
    TYPE_CALCULATE_FINAL_REVENNUE(15, "终值计算"),
    TYPE_CALCULATE_FINANCIAL_FREEDOM(16, "财务自由计算"),
    TYPE_PSYCHOLOGY(17, "心理测评"),
    TYPE_VOICE(18, "声音疗愈"),
    TYPE_MUSE(19, "冥想"),
    TYPE_CREDIT_LOTTERY(20, "积分抽奖"),
    TYPE_MALL(21, "积分商城"),
    TYPE_MAKE_ALBUM(22, "影集制作"),
    TYPE_DAILY_CHECK(23, "每日打卡"),
    TYPE_HUANGLI(24, "传统黄历")
}
