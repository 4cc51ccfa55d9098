package com.zenvetia.calligraphy.ui.bbs.bean

import com.zenvetia.calligraphy.base.IKeepEntity

/** A new free trial course offered on the learn pages. */
data class NewTrialCourseBean(
    var id: Int? = null,
    var skuId: Int? = null,
    var courseId: Int? = null,
    var courseName: String? = null,
    var coverUrl: String? = null,
    var signNum: Int? = null
) : IKeepEntity
