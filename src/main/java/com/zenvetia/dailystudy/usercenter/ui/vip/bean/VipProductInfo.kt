/*
 * Holds a product id and a count; productNum defaults to 1.
 */
package com.zenvetia.dailystudy.usercenter.ui.vip.bean

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VipProductInfo(
  val productId: Int,
  val productNum: Int = 1
)
