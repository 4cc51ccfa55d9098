package com.zenvetia.calligraphy.ui.flutter.param

/** A check-in reminder asked for by the Flutter page: [isOpen] 1 adds a timed event from [startDate] to [endDate] (ms). */
data class CalendarRemindParam(
    val isOpen: Int?,
    val title: String?,
    val startDate: Long?,
    val endDate: Long?
)
