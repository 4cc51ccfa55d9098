package com.zenvetia.calligraphy.utils

import android.content.Context
import app.util.AppContextHolder
import com.zenvetia.appttstudy.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Times as lists show them. */
object TimeFormatter {

    /**
     * How long ago [millis] was: "刚刚" under a minute, then minutes, then hours for the last day;
     * "MM-dd" within this year, else "yyyy-MM-dd".
     */
    @JvmStatic
    fun format(millis: Long): String {
        val context = AppContextHolder.getInstance().getContext()
        val diff = System.currentTimeMillis() - millis
        return when {
            diff < 60_000L -> context.getString(R.string.utils_time_just_now)
            diff < 3_600_000L -> context.getString(R.string.utils_time_minutes_ago, (diff / 60_000L).toInt())
            diff < 86_400_000L -> context.getString(R.string.utils_time_hours_ago, (diff / 3_600_000L).toInt())
            else -> {
                val then = Calendar.getInstance().apply { timeInMillis = millis }
                val pattern = if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) "MM-dd" else "yyyy-MM-dd"
                SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
            }
        }
    }

    /** A countdown of [seconds] as "HH:mm:ss". */
    @JvmStatic
    fun format(context: Context?, seconds: Long): String {
        val s = seconds.coerceAtLeast(0)
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
    }
}
