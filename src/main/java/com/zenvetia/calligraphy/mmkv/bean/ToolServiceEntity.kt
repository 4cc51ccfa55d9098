package com.zenvetia.calligraphy.mmkv.bean

import com.zenvetia.calligraphy.base.IKeepEntity

/** A group of tools; tabId 0 is the user's own tools, in the order the user saved. */
data class ToolServiceEntity(
    var tabId: Int? = null,
    var tabName: String? = null,
    var tabList: ArrayList<ToolEntity>? = null
) : IKeepEntity
