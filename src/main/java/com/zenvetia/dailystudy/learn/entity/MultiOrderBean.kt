/*
 * Pairs an integer type code with a payload of some CommonStatus subtype, such as the nested
 * OrderHead or OrderTail; Moshi generates its adapter, and the companion holds integer codes 1 to
 * 7.
 */
package com.zenvetia.dailystudy.learn.entity

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
class MultiOrderBean<T : CommonStatus>(
    var type: Int
): IKeepEntity {

    /**
     * Reading data before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var data: T

    class OrderTail : CommonStatus() {
        var totalOfferAmount: Double? = null//明细优惠总金额
        var orderMem: String? = null
        var expressAmount: Double? = null//运费

    }

    //头部
    class OrderHead : CommonStatus() {
        var createTime: Long? = 0L
        var paidTime: Long? = 0L

    }

    companion object {
        const val head = 1
        const val body = 2
        const val tail = 3
        const val address = 4
        const val Shops = 5
        const val price = 6
        const val time = 7

    }
}
