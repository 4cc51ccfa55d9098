package com.zenvetia.dailystudy.usercenter.ui.vip.bean

import com.zenvetia.calligraphy.base.IKeepEntity

/**
 * A coupon that comes with a VIP type. couponUsage tells where it applies (ALL, COURSE_ALL,
 * COURSE_SKU, SKU); hasStatus is true once the user has claimed it.
 */
data class VipCouponBean(
    val couponId: Int,
    val couponAmount: Float?,
    val couponUsage: String?,
    var hasStatus: Boolean
) : IKeepEntity

/** The coupons of a VIP type and their total value. */
data class VipCouponBeanWrap(
    val totalCouponAmount: Float?,
    val couponList: List<VipCouponBean>?
) : IKeepEntity
