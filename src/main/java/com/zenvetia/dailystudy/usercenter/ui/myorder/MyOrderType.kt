package com.zenvetia.dailystudy.usercenter.ui.myorder

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The tabs of the course-order list: unpaid orders, then paid ones. */
@Parcelize
enum class MyOrderType(val showText: String) : Parcelable {
    NEDDPAY("待支付"),
    ALPAY("已支付")
}
