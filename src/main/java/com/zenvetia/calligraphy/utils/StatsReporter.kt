package com.zenvetia.calligraphy.utils

/** Records that content was shared: [type] (1 = post) and the content's id, as an analytics event. */
object StatsReporter {
    @JvmStatic
    fun report(type: Int, id: String?) = EventTracker.trackEvent("share_record", type.toString(), id)
}
