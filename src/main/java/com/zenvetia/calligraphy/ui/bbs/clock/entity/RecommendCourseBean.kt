package com.zenvetia.calligraphy.ui.bbs.clock.entity

import com.zenvetia.calligraphy.base.IKeepEntity

/** A course recommended on a check-in activity page: name, cover, teacher, labels and sign-ups. */
data class RecommendCourseBean(
    var courseId: Int? = null,
    var courseName: String? = null,
    var coverPic: String? = null,
    var teacherName: String? = null,
    var labels: List<String>? = null,
    var signNum: Int? = null
) : IKeepEntity
