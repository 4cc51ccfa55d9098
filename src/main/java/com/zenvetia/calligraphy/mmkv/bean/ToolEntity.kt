package com.zenvetia.calligraphy.mmkv.bean

import com.zenvetia.calligraphy.base.IKeepEntity

/** One tool of the tool grid; toolId is one of ToolsType's types. */
data class ToolEntity(
    var toolId: Int? = null,
    var toolName: String? = null,
    var toolUrl: String? = null
) : IKeepEntity
