// Stand-in for CalendarView (com.haibin.calendarview): one day, with the marks (schemes) set on it.
package com.haibin.calendarview

class Calendar {
    var year = 0
    /** 1 to 12. */
    var month = 0
    var day = 0
    var schemes: MutableList<Scheme>? = null

    fun addScheme(scheme: Scheme) {
        (schemes ?: ArrayList<Scheme>().also { schemes = it }).add(scheme)
    }

    /** Midnight of this day, local time. */
    val timeInMillis: Long
        get() = java.util.Calendar.getInstance().apply { clear(); set(year, month - 1, day) }.timeInMillis

    /** yyyyMMdd: the key of [CalendarView.setSchemeDate]'s map. */
    override fun toString() = "%04d%02d%02d".format(year, month, day)

    class Scheme {
        var type = 0
    }
}
