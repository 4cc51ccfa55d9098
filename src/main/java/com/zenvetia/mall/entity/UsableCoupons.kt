package com.zenvetia.mall.entity

import com.zenvetia.core.IKeepEntity

/**
 * A coupon of the user: VOUCHER (couponValue yuan off) or DISCOUNT (couponValue tenths), valid from
 * validBegin to validEnd; couponStatus ACTIVE while it can be used.
 */
class UsableCoupons(
    var id: Int? = null,
    var couponType: String? = null,
    var couponValue: String? = null,
    var validBegin: String? = null,
    var validEnd: String? = null,
    var couponStatus: String? = null,
    var activityName: String? = null
) : IKeepEntity
