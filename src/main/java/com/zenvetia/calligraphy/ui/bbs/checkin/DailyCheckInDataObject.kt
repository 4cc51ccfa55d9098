package com.zenvetia.calligraphy.ui.bbs.checkin

import com.zenvetia.calligraphy.base.IKeepEntity

/** The daily cards: one per day, a picture and a saying. */
data class DailyCheckInDataObject(
    var list: List<DailyCheckInItemDataObject>? = null
) : IKeepEntity

data class DailyCheckInItemDataObject(
    var date: String? = null,
    var imageUrl: String? = null,
    var content: String? = null,
    var author: String? = null
) : IKeepEntity
