/*
 * Turns date strings and epoch millis into display text or single calendar fields. It uses
 * SimpleDateFormat in the default time zone and locale. formatToMonthDayTime reads "yyyy-MM-dd
 * HH:mm:ss" text and writes "MM.dd HH:mm". The day, month and year getters convert through
 * DateUtils.toMillis and then format one field.
 */
package app.util

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 日期格式化
 */
@SuppressLint("SimpleDateFormat")
object DateFormatUtils {
    private val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    fun formatToMonthDayTime(time: String?): String {
        // Null or empty input returns an empty string before any parsing.
        if (time == null || time.isEmpty()) {
            return ""
        }
        val dateFormat = SimpleDateFormat("MM.dd HH:mm")
        try {
            // A null parse result and a thrown parse error both end in an empty string.
            val date = dateTimeFormat.parse(time)?:return ""
            return dateFormat.format(date)
        } catch (e: Exception) {

        }
        return ""
    }

    fun getDayOfMonth(time: String): Int {
        val df = SimpleDateFormat("d")
        val date = Date(DateUtils.toMillis(time, "yyyy-MM-dd"))
        // The "d" pattern gives an unpadded number, so toInt sees "7" rather than "07".
        return df.format(date).toInt()
    }

    fun getMonth(time: String): Int {
        val df = SimpleDateFormat("M")
        val date = Date(DateUtils.toMillis(time, "yyyy-MM-dd"))
        return df.format(date).toInt()
    }

    fun getYear(time: String): Int {
        val df = SimpleDateFormat("yyyy")
        val date = Date(DateUtils.toMillis(time, "yyyy-MM-dd"))
        return df.format(date).toInt()
    }

    /**
     * The yyyy/MM/dd pattern zero-pads both the month and the day.
     */
    fun formatDate(millis: Long): String {
        val df = SimpleDateFormat("yyyy/MM/dd")
        val date = Date(millis)
        return df.format(date)
    }

}
