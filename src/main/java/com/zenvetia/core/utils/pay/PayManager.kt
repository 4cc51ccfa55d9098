/*
 * Sends an order's payment request to the trade service and, on a valid reply, starts a WeChat
 * payment with the parameters returned. Every failure path ends in onPayFailed with a message, and
 * a WeChat request that is handed off ends in onPayStarted, not onSuccess. The companion's sign
 * function is independent of this flow.
 */
package com.zenvetia.core.utils.pay

import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenvetia.calligraphy.base.AppConfig
import com.zenvetia.core.net.UrlConfig
import http.HttpClient
import http.RequestOptions
import okhttp3.Call
import org.json.JSONObject
import java.security.MessageDigest
import com.zenvetia.appttstudy.R

/**
 * Pays an order: asks the trade service for the channel's parameters (tradeApi/trade/pay), then hands
 * a WeChat payment to the WeChat app (its result comes back through WXPayEntryActivity). Another
 * channel, or a device without WeChat, leaves the order unpaid and reports why.
 */
class PayManager {

    /**
     * The channel extras are read from payBizContent when present; when it is null, both values
     * are sent as null.
     */
    fun pay(context: Context, param: PayReqParam, callback: PayCallback) {
        HttpClient.create()
            .url(UrlConfig.getApiUrl(), "/tradeApi/trade/pay").post()
            .param("orderNumber", param.orderNumber)
            .param("payMethodCode", param.payMethodCode)
            .param("payAmountInput", param.payAmountInput)
            .param("appId", param.appId)
            .param("signData", param.payBizContent?.signData)
            .param("authCode", param.payBizContent?.authCode)
            .commonParams()
            .contentType(RequestOptions.BodyType.JsonType)
            .build()
            .enqueue(object : callback.JsonCallback() {
                override fun onResponse(response: JSONObject?, id: Int) {
                    val data = response?.optJSONObject("resultMessage")
                    // The reply counts only if rs is 1 and resultMessage is a JSON object.
                    // Anything else fails with the server's rsdesp, or with the generic text when
                    // there is no response at all.
                    if (response?.optInt("rs") != 1 || data == null) {
                        callback.onPayFailed(response?.optString("rsdesp") ?: context.getString(R.string.pay_not_completed))
                        return
                    }
                    // Any channel other than FM_WEIXIN gets past the service yet still ends as not
                    // completed.
                    if (param.payMethodCode == "FM_WEIXIN") payByWeChat(context, data, callback)
                    else callback.onPayFailed(context.getString(R.string.pay_not_completed))
                }

                // Network or parsing errors report the same generic message as an unfinished
                // payment.
                override fun onError(call: Call, e: Exception, id: Int) {
                    callback.onPayFailed(context.getString(R.string.pay_not_completed))
                }
            })
    }

    private fun payByWeChat(context: Context, data: JSONObject, callback: PayCallback) {
        val api = WXAPIFactory.createWXAPI(context, AppConfig.WX_APP_ID)
        // Checking before building the request gives the user a specific reason when WeChat is
        // absent.
        if (!api.isWXAppInstalled) {
            callback.onPayFailed(context.getString(R.string.pay_wechat_not_installed))
            return
        }
        val req = PayReq().apply {
            appId = data.optString("appId"); partnerId = data.optString("partnerId"); prepayId = data.optString("prepayId")
            nonceStr = data.optString("nonceStr"); timeStamp = data.optString("timeStamp")
            packageValue = data.optString("packageValue"); sign = data.optString("sign")
        }
        // sendReq returning true only means WeChat accepted the request. The payment's outcome
        // arrives later, outside this class.
        if (api.sendReq(req)) callback.onPayStarted() else callback.onPayFailed(context.getString(R.string.pay_not_completed))
    }

    /**
     * sign hashes "orderNumber|payMethodCode" with MD5 and renders each of the 16 bytes as two
     * lowercase hex digits, giving 32 characters; negative bytes format unsigned, so -1 becomes
     * "ff".
     */
    companion object {
        /** The signature an instalment channel checks: order and channel hashed. */
        fun sign(orderNumber: String, payMethodCode: String): String =
            MessageDigest.getInstance("MD5").digest("$orderNumber|$payMethodCode".toByteArray())
                .joinToString("") { "%02x".format(it) }
    }
}
