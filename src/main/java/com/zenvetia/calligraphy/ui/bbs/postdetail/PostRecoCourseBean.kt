package com.zenvetia.calligraphy.ui.bbs.postdetail

import com.zenvetia.calligraphy.base.IKeepEntity

/** A course recommended under a post: its package name, sign-ups, and the gold price when [sellType] is 1. */
data class PostRecoCourseBean(
    var courseId: Int? = null,
    var coursePackageName: String? = null,
    var signNum: Int? = null,
    var sellType: Int? = null,
    var goldNum: Int? = null
) : IKeepEntity
