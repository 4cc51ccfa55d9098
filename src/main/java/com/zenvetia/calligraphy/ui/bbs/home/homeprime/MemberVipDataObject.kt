/*
 * Pairs a user id with its VIP entries; both default when absent from JSON.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class MemberVipDataObject(
    var userId:Int? = 0,
    var vips:List<VipDataObject>? = listOf()
) : IKeepEntity
