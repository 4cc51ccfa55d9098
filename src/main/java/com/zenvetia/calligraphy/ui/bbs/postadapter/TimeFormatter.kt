package com.zenvetia.calligraphy.ui.bbs.postadapter

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** How long ago a post was made: "刚刚", minutes, hours, days, then the date. */
object TimeFormatter {
    fun format(time: Long): String {
        if (time <= 0L) return ""
        val diff = (System.currentTimeMillis() - time) / 1000
        return when {
            diff < 60 -> "刚刚"
            diff < 3600 -> "${diff / 60}分钟前"
            diff < 86400 -> "${diff / 3600}小时前"
            diff < 86400 * 7 -> "${diff / 86400}天前"
            else -> SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(time))
        }
    }
}
