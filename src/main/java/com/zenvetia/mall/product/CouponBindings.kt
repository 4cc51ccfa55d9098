/*
 * Adds a coupon property to the coupon row binding. Setting it fills the row's texts and stores
 * the coupon in the root view's tag, which the getter reads back.
 */
package com.zenvetia.mall.product

import app.util.PriceFormatter
import com.zenvetia.module.dailylogic.databinding.AdapterCouponListBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The coupon a row shows: amount, name, usage and the days it is valid. */
var AdapterCouponListBinding.coupon: CouponDataObject?
    get() = root.tag as? CouponDataObject
    set(value) {
        root.tag = value
        val day = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
        tvCouponPrice.text = PriceFormatter.format(value?.couponAmount ?: 0.0)
        tvCouponName.text = value?.couponName
        tvCouponUsage.text = value?.couponUsage
        // Both times are formatted as yyyy.MM.dd and joined by a dash. A null coupon shows a price
        // of 0 and leaves name, usage and time empty.
        tvCouponTime.text = value?.let { "${day.format(Date(it.startTime))}-${day.format(Date(it.endTime))}" }
    }
