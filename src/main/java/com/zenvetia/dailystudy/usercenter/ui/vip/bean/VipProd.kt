package com.zenvetia.dailystudy.usercenter.ui.vip.bean

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

/**
 * One product of a VIP type (a month, a year ...): its sale and market price, the product SKU an
 * order is made for, and whether the page preselects it (isSelect 1).
 */
@JsonClass(generateAdapter = true)
data class VipProd(
    val vipName: String,
    val salePrice: Float,
    val marketPrice: Float?,
    val productSkuId: Int,
    val isSelect: Int,
    val copyWriting: String?
) : IKeepEntity
