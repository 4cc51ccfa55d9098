/*
 * Converts between date strings, Date objects and millisecond timestamps with SimpleDateFormat,
 * and finds week boundaries with Calendars whose week starts on Monday. Most methods build a new
 * formatter per call; only isoFormat is shared. parseIsoTime and parseTime return 0 on null or a
 * parse error, while getWeekendRanges, getWeekStartDate and getWeekEndOf let ParseException
 * escape. getWeekendRanges splits a span into Monday-to-Sunday pairs returned as DateVo.
 */
package com.zenvetia.calligraphy.utils

import com.zenvetia.calligraphy.base.IKeepEntity
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

object TimeUtils {
    /**
     * The Z letter matches a numeric offset such as +0800; only parseIsoTime uses this instance.
     */
    private val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")

    /**
     * 将起止日期拆分为按周（周一至周日）划分的日期范围
     */
    @Throws(ParseException::class)
    fun getWeekendRanges(startDate: String, endDate: String): List<DateVo> {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val datas = mutableListOf<String>()
        val dateVos = mutableListOf<DateVo>()

        // Parse input dates
        val startCalendar = Calendar.getInstance().apply {
            firstDayOfWeek = Calendar.MONDAY
            time = simpleDateFormat.parse(startDate)
        }
        val endCalendar = Calendar.getInstance().apply {
            firstDayOfWeek = Calendar.MONDAY
            time = simpleDateFormat.parse(endDate)
        }

        // flag forces the start date in even when it is neither Monday nor Sunday; a Sunday start
        // is added twice so that it closes its own week.
        var flag = true

        // Add the start date and all Mondays and Sundays within the range
        while (startCalendar.time.time < endCalendar.time.time) {
            // e.g. start Wednesday, end the Tuesday two weeks later: the loop adds Wed, Sun, Mon,
            // Sun, Mon and stops on the end day because the test is strict, so the end itself is
            // added below.
            if (flag || startCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || startCalendar.get(
                    Calendar.DAY_OF_WEEK
                ) == Calendar.SUNDAY
            ) {
                datas.add(simpleDateFormat.format(startCalendar.time))
                if (flag && startCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    datas.add(simpleDateFormat.format(startCalendar.time))
                }
                flag = false
            }
            startCalendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        // Add endDate, and add it again if the count is odd to make it even
        datas.add(simpleDateFormat.format(endCalendar.time))
        // An end on a Monday leaves an odd count, e.g. Wed, Sun, Mon, so the end is repeated to
        // form a one-day Mon–Mon week; if start is not before end the loop never runs and the
        // result is a single end–end pair.
        if (datas.size % 2 != 0) {
            datas.add(simpleDateFormat.format(endCalendar.time))
        }

        // Create DateVo instances
        for (i in 0 until datas.size - 1) {
            if (i % 2 != 0) {
                continue
            }
            dateVos.add(DateVo(datas[i], datas[i + 1]))
        }
        return dateVos
    }
    /**
     * yyyy-MM-dd
     */
    fun formatDate(timeInMillis: Long): String {
        return SimpleDateFormat("yyyy-MM-dd").format(Date(timeInMillis))
    }

    fun formatDateOf(date: Date): String {
        return SimpleDateFormat("yyyy-MM-dd").format(date)
    }

    /**
     * Reformats yyyy.MM.dd HH:mm:ss text as yyyy-MM-dd; null or unparsable input becomes 0 and so
     * formats as the epoch day in the default zone.
     */
    fun formatDottedDate(dateStr: String?): String {
        return formatDate(parseDottedTime(dateStr))
    }

    fun formatDuration(timeInMillis: Long): String {
        val duration = SimpleDateFormat("HH:mm:ss")
        // GMT keeps the clock fields equal to the elapsed span, e.g. 3,725,000 ms gives 01:02:05;
        // HH wraps at 24, so a 25-hour span shows 01.
        duration.timeZone = TimeZone.getTimeZone("GMT+00:00")
        return duration.format(timeInMillis)
    }

    /**
     * 获取本周日结束时间
     *
     * @return 时间字符串
     */
    fun getWeekEndDate(): String {
        val endWeek = GregorianCalendar()
        endWeek.firstDayOfWeek = Calendar.MONDAY
        endWeek[Calendar.HOUR_OF_DAY] = 23
        endWeek[Calendar.MINUTE] = 59
        endWeek[Calendar.SECOND] = 59
        // With Monday as first day, setting Sunday moves forward to the Sunday closing the current
        // week, e.g. Wednesday gives the following Sunday and a Sunday stays put.
        endWeek[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY
        return SimpleDateFormat("yyyy-MM-dd").format(endWeek.time)
    }

    /**
     * 字符串类型的ISO时间转换成时间戳
     */
    fun parseIsoTime(s: String?): Long {
        if (s == null || s.isEmpty()) return 0
        return try {
            isoFormat.parse(s).time
        } catch (e: ParseException) {
            e.printStackTrace()
            0
        }
    }

    /**
     * 以点分割的时间字符串
     */
    fun parseDottedTime(dateStr: String?): Long {
        return parseTime(dateStr, "yyyy.MM.dd HH:mm:ss")
    }

    /**
     * 解析时间
     *
     * @param timeStr 需要解析的时间字符串
     * @param pattern 格式
     * @return ms-timestamp
     */
    fun parseTime(timeStr: String?, pattern: String): Long {
        if (timeStr == null) return 0
        val sdf = SimpleDateFormat(pattern)
        return try {
            sdf.parse(timeStr).time
        } catch (e: ParseException) {
            0
        }
    }

    /**
     * 获取指定日期所在周的周一时间
     */
    fun getWeekStartDate(time: String): String {
        val calendar = GregorianCalendar()
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar.time = SimpleDateFormat("yyyy-MM-dd").parse(time)
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        // Moves back to Monday of the same week, e.g. a Sunday gives the Monday six days earlier,
        // because the week starts on Monday.
        calendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        return SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
    }

    /**
     * 获取指定日期所在周的周日时间
     */
    fun getWeekEndOf(time: String): String {
        val endWeek = GregorianCalendar()
        endWeek.time = SimpleDateFormat("yyyy-MM-dd").parse(time)
        endWeek.firstDayOfWeek = Calendar.MONDAY
        endWeek[Calendar.HOUR_OF_DAY] = 23
        endWeek[Calendar.MINUTE] = 59
        endWeek[Calendar.SECOND] = 59
        endWeek[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY
        return SimpleDateFormat("yyyy-MM-dd").format(endWeek.time)
    }

    /**
     * 获取指定时间的下一天
     */
    fun getNextDay(specifiedDay: String): String {
        val c = Calendar.getInstance()
        var date: Date? = null
        try {
            date = SimpleDateFormat("yy-MM-dd").parse(specifiedDay)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        c.time = date
        val day = c[Calendar.DATE]
        // The lenient Calendar rolls over month ends, e.g. day 31 plus one becomes the 1st of the
        // next month.
        c[Calendar.DATE] = day + 1
        return SimpleDateFormat("yyyy-MM-dd").format(c.time)
    }

    /**
     * 获取指定日期的上一天
     */
    fun getPreviousDay(specifiedDay: String): String {
        val c = Calendar.getInstance()
        var date: Date? = null
        try {
            date = SimpleDateFormat("yy-MM-dd").parse(specifiedDay)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        c.time = date
        val day = c[Calendar.DATE]
        // Day 1 minus one rolls back to the last day of the previous month.
        c[Calendar.DATE] = day - 1
        return SimpleDateFormat("yyyy-MM-dd").format(c.time)
    }

    fun getAmPm(): Int {
        val calendar = GregorianCalendar()
        // Returns Calendar.AM (0) or Calendar.PM (1) for the current time in the default zone.
        return calendar.get(Calendar.AM_PM)
    }

    fun formatDateTime(timeInMillis: Long): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(timeInMillis))
    }

    fun getYesterday(): Date {
        val now = Date()
        val calendar = Calendar.getInstance()
        calendar.time = now
        // Same clock time one day back in the default zone.
        calendar.add(Calendar.DATE, -1)
        return calendar.time
    }

    fun formatDotDate(timeInMillis: Long): String {
        return SimpleDateFormat("yyyy.MM.dd").format(Date(timeInMillis))
    }

    /**
     * Holds one yyyy-MM-dd start and end pair produced by getWeekendRanges; both days are part of
     * the range.
     */
    class DateVo(startStr: String, endStr: String) : IKeepEntity {
        var startDate: String? = startStr
        var endDate: String? = endStr
    }
}
