/*
 * Wraps the coupon list from a response. list stays null when the JSON has no list key.
 */
package com.zenvetia.mall.product

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class CouponListResultObject(
  var list: ArrayList<CouponDataObject>? = null
) : IKeepEntity
