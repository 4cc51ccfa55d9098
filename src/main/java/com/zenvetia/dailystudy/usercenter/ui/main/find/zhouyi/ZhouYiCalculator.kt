package com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi

import android.icu.util.ChineseCalendar
import android.icu.util.GregorianCalendar
import android.icu.util.TimeZone
import java.time.LocalDate

/**
 * Birth dates as [year, month 1-12, day, hour 0-23] on the solar calendar: their text, their lunar
 * date and their four pillars (stem and branch of year, month, day and hour).
 */
object ZhouYiCalculator {
    private val STEMS = arrayOf("甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸")
    private val BRANCHES = arrayOf("子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥")
    private val LUNAR_MONTHS = arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")
    private val LUNAR_DAYS_TENS = arrayOf("初", "十", "廿", "三")
    private val DIGITS = arrayOf("十", "一", "二", "三", "四", "五", "六", "七", "八", "九")

    /** Difference between ICU's extended Chinese year and the Gregorian year. */
    private const val EXTENDED_YEAR_OFFSET = 2637

    /** The text shown once a birth date is picked. */
    fun describe(date: IntArray): String = "${formatSolarDate(date)} ${hourName(date[3])}"

    fun formatSolarDate(date: IntArray): String = "${date[0]}年${date[1]}月${date[2]}日"

    fun formatLunarDate(date: IntArray): String {
        val lunar = toLunar(date)
        val leap = if (lunar[3] == 1) "闰" else ""
        return "${yearPillar(date)}年 $leap${LUNAR_MONTHS[lunar[1] - 1]}月${lunarDayName(lunar[2])} ${hourName(date[3])}"
    }

    fun yearPillar(date: IntArray): String = pillar(yearIndex(date))

    fun monthPillar(date: IntArray): String {
        val yearStem = yearIndex(date) % 10
        val month = toLunar(date)[1]
        // The first lunar month is a 寅 month; its stem follows from the year stem.
        val firstStem = (yearStem % 5) * 2 + 2
        return STEMS[(firstStem + month - 1) % 10] + BRANCHES[(month + 1) % 12]
    }

    fun dayPillar(date: IntArray): String = pillar(dayIndex(date))

    fun hourPillar(date: IntArray): String {
        val branch = ((date[3] + 1) / 2) % 12
        val stem = ((dayIndex(date) % 10) % 5 * 2 + branch) % 10
        return STEMS[stem] + BRANCHES[branch]
    }

    /** The solar date of a lunar [year, month 1-12, day, hour]. */
    fun lunarToSolar(lunar: IntArray, leapMonth: Boolean = false): IntArray {
        val chinese = ChineseCalendar(TimeZone.GMT_ZONE)
        chinese.clear()
        chinese.set(ChineseCalendar.EXTENDED_YEAR, lunar[0] + EXTENDED_YEAR_OFFSET)
        chinese.set(ChineseCalendar.MONTH, lunar[1] - 1)
        chinese.set(ChineseCalendar.IS_LEAP_MONTH, if (leapMonth) 1 else 0)
        chinese.set(ChineseCalendar.DAY_OF_MONTH, lunar[2])
        val solar = GregorianCalendar(TimeZone.GMT_ZONE)
        solar.timeInMillis = chinese.timeInMillis
        return intArrayOf(solar.get(GregorianCalendar.YEAR), solar.get(GregorianCalendar.MONTH) + 1, solar.get(GregorianCalendar.DAY_OF_MONTH), lunar[3])
    }

    /** [lunar year, month 1-12, day, 1 if a leap month else 0] of a solar date. */
    fun toLunar(date: IntArray): IntArray {
        val solar = GregorianCalendar(TimeZone.GMT_ZONE)
        solar.clear()
        solar.set(date[0], date[1] - 1, date[2])
        val chinese = ChineseCalendar(TimeZone.GMT_ZONE)
        chinese.timeInMillis = solar.timeInMillis
        return intArrayOf(
            chinese.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET,
            chinese.get(ChineseCalendar.MONTH) + 1,
            chinese.get(ChineseCalendar.DAY_OF_MONTH),
            chinese.get(ChineseCalendar.IS_LEAP_MONTH)
        )
    }

    fun hourName(hour: Int): String = BRANCHES[((hour + 1) / 2) % 12] + "时"

    private fun lunarDayName(day: Int): String = when (day) {
        10 -> "初十"
        20 -> "二十"
        30 -> "三十"
        else -> LUNAR_DAYS_TENS[day / 10] + DIGITS[day % 10]
    }

    private fun pillar(index: Int) = STEMS[index % 10] + BRANCHES[index % 12]

    /** Position (0 = 甲子) of the lunar year in the sixty-year cycle. */
    private fun yearIndex(date: IntArray): Int = Math.floorMod(toLunar(date)[0] - 4, 60)

    /** Position (0 = 甲子) of the day in the sixty-day cycle; 1949-10-01 was a 甲子 day. */
    private fun dayIndex(date: IntArray): Int {
        val days = LocalDate.of(date[0], date[1], date[2]).toEpochDay() - LocalDate.of(1949, 10, 1).toEpochDay()
        return Math.floorMod(days, 60L).toInt()
    }
}
