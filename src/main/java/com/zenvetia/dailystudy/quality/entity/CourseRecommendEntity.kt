package com.zenvetia.dailystudy.quality.entity

import com.zenvetia.calligraphy.base.IKeepEntity

/** A course an ad position recommends: the course and the picture it is shown with. */
data class CourseRecommendEntity(
    var id: Int? = null,
    var courseId: String? = null,
    var itemNo: String? = null,
    var title: String? = null,
    var coverPic: String? = null
) : IKeepEntity
