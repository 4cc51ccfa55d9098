package com.zenvetia.dailystudy.usercenter.ui.myorder

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The user's latest unpaid course order (/joint/app/api/productOrder/unpaidList), with how many are unpaid. */
@Parcelize
class UnPaidCourseOrderBean(
    var orderNo: String? = null,
    var productName: String? = null,
    var coverPic: String? = null,
    var payPrice: Double? = null,
    var unpaidCount: Int? = null,
) : Parcelable
