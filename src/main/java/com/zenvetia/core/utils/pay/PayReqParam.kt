package com.zenvetia.core.utils.pay

import android.content.Context
import android.os.Parcelable
import com.zenvetia.calligraphy.base.AppConfig2
import kotlinx.parcelize.Parcelize

/** A request to pay an order with one channel (payMethodCode), for an amount, with channel extras. */
@Parcelize
class PayReqParam(
    var payMethodCode: String,
    var appId: String? = null,
    var orderNumber: String? = null,
    var payAmountInput: String? = null,
    var payBizContent: PayBizContent? = null,
) : Parcelable {

    /** What an instalment channel needs besides the order: a signature or the user's auth code. */
    @Parcelize
    class PayBizContent(var signData: String? = null, var authCode: String? = null) : Parcelable

    companion object {
        fun create(context: Context, payMethodCode: String) = PayReqParam(payMethodCode, AppConfig2.getWxAppKeyRelease())
    }
}
