package com.zenvetia.calligraphy.ui.bbs.send.bean

import com.zenvetia.calligraphy.base.IKeepEntity

/** A tag of /joint/baseApi/baseTag/selectList. */
data class TaskCategoryBean(
    var id: Int? = null,
    var tagName: String? = null
) : IKeepEntity
