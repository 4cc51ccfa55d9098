package com.zenvetia.dailystudy.usercenter.ui.order

/** A paid course order as its detail page shows it: the course, the teacher's WeChat and the card. */
class MyOrderDetailEntity(
    val orderNo: String? = null,
    val subOrderNo: String? = null,
    val itemNo: String? = null,
    val itemName: String? = null,
    val pictureUrl: String? = null,
    val paidAmount: Double? = null,
    val paidTime: String? = null,
    val orderStatus: String? = null,
    val teacherWechat: String? = null,
    val wxChatId: String? = null,
    val rosterTeacherWechat: String? = null,
    val rosterTeacherWxId: String? = null,
    val canLaunch: Int? = null,
    val showComplainButton: Int? = null,
    val agreementName: String? = null,
    val region: String? = null,
) {
    /** An invoice can be drawn for a paid order with a sub-order number. */
    fun canShowDrawBill(): Boolean = orderStatus == "PAID" && !subOrderNo.isNullOrEmpty()
}

/** Whether a paid order already has an after-sale request, and where to apply for one. */
class AfterSaleInfo(val hasAfterSale: Boolean = false, val afterSaleUrl: String? = null)
