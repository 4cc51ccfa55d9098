package com.zenvetia.calligraphy.utils.pay

import android.content.Context
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenvetia.calligraphy.base.AppConfig
import com.zenvetia.dailystudy.wxapi.WXPayEntryActivity

/**
 * Starts WeChat pay for a prepay order through the WeChat SDK. The order number travels as extData
 * and comes back with the result, which WXPayEntryActivity broadcasts to the paying screen
 * (BasePayActivity). When WeChat can't take the request (not installed, or the SDK refuses it), the
 * payment is reported at once as failed, through the same broadcast.
 */
object PayLauncher {

    @JvmStatic
    @JvmOverloads
    fun toPay(
        context: Context,
        partnerId: String?,
        prepayId: String?,
        packageValue: String?,
        nonceStr: String?,
        timeStamp: String?,
        sign: String?,
        orderNo: String? = null
    ) {
        val api = WXAPIFactory.createWXAPI(context.applicationContext, AppConfig.WX_APP_ID, true)
        api.registerApp(AppConfig.WX_APP_ID)
        val req = PayReq().apply {
            appId = AppConfig.WX_APP_ID
            this.partnerId = partnerId
            this.prepayId = prepayId
            this.packageValue = packageValue
            this.nonceStr = nonceStr
            this.timeStamp = timeStamp
            this.sign = sign
            extData = orderNo
        }
        if (!api.isWXAppInstalled || !api.sendReq(req)) {
            WXPayEntryActivity.sendPayResultBroadcast(context, PayResp().apply {
                errCode = BaseResp.ErrCode.ERR_COMM
                extData = orderNo
            })
        }
    }

    @JvmStatic
    fun startWeChatPay(
        context: Context,
        partnerId: String?,
        prepayId: String?,
        packageValue: String?,
        nonceStr: String?,
        timeStamp: String?,
        sign: String?
    ) = toPay(context, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign)
}
