// Stand-in for the live-class SDK's TimeUtils: date helpers.
package com.sunlands.sunlands_live_sdk.utils.blankjUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    /** "星期一" .. "星期日" */
    @JvmStatic
    fun getChineseWeek(date: Date): String = SimpleDateFormat("EEEE", Locale.CHINA).format(date)

    @JvmStatic
    fun millis2Date(millis: Long): Date = Date(millis)
}
