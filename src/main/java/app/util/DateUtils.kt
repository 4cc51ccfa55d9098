package app.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Dates and times as shown in the app (local time zone). */
object DateUtils {

    private const val DAY = "yyyy-MM-dd"
    private const val MINUTE = "yyyy-MM-dd HH:mm"
    private const val SECOND = "yyyy-MM-dd HH:mm:ss"

    private fun format(pattern: String, millis: Long): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))

    /** "yyyy-MM-dd" of [millis]. */
    @JvmStatic
    fun formatDate(millis: Long): String = format(DAY, millis)

    @JvmStatic
    fun formatDate(millis: Long, pattern: String): String = format(pattern, millis)

    /** "yyyy-MM-dd" of [date]; null without a date. */
    @JvmStatic
    fun formatDate(date: Date?): String? = date?.let { format(DAY, it.time) }

    /** A time given as text: epoch millis become "yyyy-MM-dd", any other text is returned as it is. */
    @JvmStatic
    fun formatDate(time: String?): String = time?.trim()?.toLongOrNull()?.let { formatDate(it) } ?: time.orEmpty()

    @JvmStatic
    fun formatMillis(millis: Long): String = format(DAY, millis)

    @JvmStatic
    fun formatTimestamp(millis: Long): String = format(DAY, millis)

    @JvmStatic
    fun getDateByTimeStamp(millis: Long): String = format(DAY, millis)

    @JvmStatic
    fun getDateByTimeStampYmdhm(millis: Long): String = format(MINUTE, millis)

    /** "yyyy-MM-dd HH:mm" of [millis]. */
    @JvmStatic
    fun formatTime(millis: Long): String = format(MINUTE, millis)

    /** "HH:mm" of [millis]. */
    @JvmStatic
    fun formatStartTime(millis: Long): String = format("HH:mm", millis)

    /** A length of time: "HH:mm:ss", or "mm:ss" under an hour. */
    @JvmStatic
    fun formatDuration(millis: Long): String {
        val seconds = (millis / 1000).coerceAtLeast(0)
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return if (h > 0) String.format(Locale.US, "%02d:%02d:%02d", h, m, s) else String.format(Locale.US, "%02d:%02d", m, s)
    }

    /** Time left, always "HH:mm:ss". */
    @JvmStatic
    fun formatCountdown(millis: Long): String {
        val seconds = (millis / 1000).coerceAtLeast(0)
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }

    /** Time left to pay: "HH小时mm分ss秒" (ten characters under a hundred hours). */
    @JvmStatic
    fun formatCountDown(millis: Long): String {
        val seconds = (millis / 1000).coerceAtLeast(0)
        return String.format(Locale.US, "%02d小时%02d分%02d秒", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }

    /** Epoch millis of [time] read with [pattern] (default "yyyy-MM-dd HH:mm:ss"); 0 when it cannot be read. */
    @JvmStatic
    @JvmOverloads
    fun toMillis(time: String?, pattern: String = SECOND): Long {
        if (time.isNullOrBlank()) return 0L
        time.trim().toLongOrNull()?.let { return it }
        return try {
            SimpleDateFormat(pattern, Locale.getDefault()).parse(time.trim())?.time ?: 0L
        } catch (e: ParseException) {
            0L
        }
    }

    @JvmStatic
    fun toMillis(millis: Long?): Long = millis ?: 0L

    @JvmStatic
    fun toDate(millis: Long): Date = Date(millis)

    /** Whole years from [birth] to today. */
    @JvmStatic
    fun getAge(birth: Date): Int {
        val born = Calendar.getInstance().apply { time = birth }
        val now = Calendar.getInstance()
        var age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR)
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) ||
            (now.get(Calendar.MONTH) == born.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) age--
        return age.coerceAtLeast(0)
    }

    @JvmStatic
    fun isSameDay(a: Long, b: Long): Boolean {
        val ca = Calendar.getInstance().apply { timeInMillis = a }
        val cb = Calendar.getInstance().apply { timeInMillis = b }
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR)
    }

    /** True when [start] lies after [now] (the thing has not started yet). */
    @JvmStatic
    fun isStartAfter(start: Long?, now: Long?): Boolean = (start ?: 0L) > (now ?: System.currentTimeMillis())
}
