package com.zenvetia.calligraphy.ui.bbs.postadapter.bean

import com.zenvetia.calligraphy.base.IKeepEntity

/** A free experience course offered in a post list. */
data class PostDrainageExperienceBean(
    var id: Int? = null,
    var courseId: Int? = null,
    var courseName: String? = null,
    var coverUrl: String? = null,
    var signNum: Int? = null
) : IKeepEntity
