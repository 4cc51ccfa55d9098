package com.zenvetia.calligraphy.ui.bbs.note

import com.zenvetia.calligraphy.base.IKeepEntity

/** An open or free lesson. */
data class OpenAndFreeClassDetailDataObject(
    var courseId: Int? = null,
    var courseName: String? = null,
    var teacherName: String? = null,
    var liveTime: Long? = null,
    var coverUrl: String? = null
) : IKeepEntity

/** A lesson of a paid course. */
data class PaidClassDetailDataObject(
    var courseId: Int? = null,
    var courseName: String? = null,
    var teacherName: String? = null,
    var liveTime: Long? = null,
    var coverUrl: String? = null
) : IKeepEntity
