package com.zenvetia.dailystudy.usercenter.entity

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

/** A prize of the lottery: its picture (pics), its kind (type) and its chance (weight). */
@JsonClass(generateAdapter = true)
data class PrizeEntity(
    val brandId: Int? = null,
    val createTime: Long? = null,
    val deleteFlag: Int? = null,
    val id: Int? = null,
    val name: String? = null,
    val pics: String? = null,
    val type: String? = null,
    val weight: Double? = null
) : IKeepEntity
