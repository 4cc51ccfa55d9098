package com.zenvetia.dailystudy.usercenter.ui.main.find

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

/**
 * 首页栏目数据对象
 */
@JsonClass(generateAdapter = true)
data class HomeColumnDataObject(
    var zanNum: Int?,
    var taskPicUrl: String?
) : IKeepEntity
