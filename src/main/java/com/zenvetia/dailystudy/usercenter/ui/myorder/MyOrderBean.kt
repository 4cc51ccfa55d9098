package com.zenvetia.dailystudy.usercenter.ui.myorder

/** One course order of the user's order list (orderType 1 an order, 2 a deposit). */
data class MyOrderBean(
    val orderSource: String? = null,
    val saasOrderDetailUrl: String? = null,
    val classId: Int? = null,
    val liveId: Int? = null,
    val couponAmount: Double? = null,
    val createTime: Long? = null,
    val currentTime: Long? = null,
    val expireTime: Long? = null,
    val expireTimeDt: Long? = null,
    val itemName: String? = null,
    val itemNo: String? = null,
    val orderDetailNo: String? = null,
    val orderId: Int = 0,
    val orderNumber: String = "",
    val orderStatus: String = "",
    val orderStatusName: String? = null,
    val orderType: Int = 1,
    val orderTypeLabel: String = "",
    val subOrderNo: String? = null,
    val paidAmount: Double = 0.0,
    val paidTime: Long? = null,
    val pictureUrl: String? = null,
    val totalAmount: Double? = null,
    val courseId: String? = null,
    val courseType: Int? = null,
    val currency: String? = null,
) {
    /** Milliseconds this device's clock is ahead of the server's (set when the list is read). */
    var diffTimeToServer: Long = 0

    /** Milliseconds left until an unpaid order expires, by the server's clock now. */
    val remainTime: Long
        get() = (expireTime ?: 0) - (System.currentTimeMillis() - diffTimeToServer)

    /** An invoice can be drawn for a paid order that has a sub-order number. */
    fun canShowDrawBill(): Boolean = orderStatus == "PAID" && !subOrderNo.isNullOrEmpty()
}

/** The user's course orders, split into unpaid and paid ones. */
class MyOrderListEntity(
    val unPaidList: List<MyOrderBean>? = null,
    val paidList: List<MyOrderBean>? = null,
)
