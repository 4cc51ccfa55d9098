/*
 * Formats a count of seconds as a zero-padded clock, leaving out the hour field while the hour
 * count is zero.
 */
package yb

import java.util.Locale

object TimeFormatUtils {
    /** 83 -> "01:23", 3725 -> "01:02:05". */
    fun formatSeconds(seconds: Int): String {
        val h = seconds / 3600
        val m = seconds / 60 % 60
        val s = seconds % 60
        return if (h > 0) String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s) else String.format(Locale.CHINA, "%02d:%02d", m, s)
    }
}
