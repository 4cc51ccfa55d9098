package com.zenvetia.dailystudy.learn.entity

import com.zenvetia.core.IKeepEntity

/** Base of the order detail rows: the order they belong to, its state and amounts. */
open class CommonStatus : IKeepEntity {
    var status: String? = null
    var orderNo: String? = null
    var productAmount: Double? = null
    var receivableAmount: Double? = null
    var totalAmount: Double? = null
    var offerAmount: Double = 0.0
    var first: Boolean = false
}
