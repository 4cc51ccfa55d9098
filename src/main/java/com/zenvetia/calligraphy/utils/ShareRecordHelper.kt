package com.zenvetia.calligraphy.utils

/** The share record of [StatsReporter] under the name the post screen uses. */
object ShareRecordHelper {
    @JvmStatic
    fun record(type: Int, id: String?) = StatsReporter.report(type, id)
}
