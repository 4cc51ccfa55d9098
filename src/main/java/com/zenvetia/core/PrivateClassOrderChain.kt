/*
 * Runs the private-class purchase flow. It creates an order on the trade API, starts a payment for
 * it through PayManager, then waits for a payment-result broadcast. On a broadcast whose extra is
 * false or missing, it opens the payment screen for the order. Otherwise it fetches the class
 * teacher's WeChat link and opens it, falling back to a plain WeChat launch. One shared instance
 * is reached through get or instance.
 */
package com.zenvetia.core

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zenvetia.core.net.UrlConfig
import com.zenvetia.core.utils.pay.PayCallback
import com.zenvetia.core.utils.pay.PayManager
import com.zenvetia.core.utils.pay.PayReqParam
import app.util.DateUtils
import app.util.ToastUtils
import app.util.UserUtils
import com.zenvetia.appttstudy.R
import login.LoginNavigator
import callback.JsonCallback
import callback.SimpleJsonCallback
import okhttp3.Call
import org.json.JSONObject
import http.HttpClient
import http.RequestOptions

/**
 * @Description: 购买私教代课课程的订单流程
 */
class PrivateClassOrderChain {

    /**
     * itemPrice is sent both as totalAmount and as itemPrice. The amount actually paid comes from
     * the server's totalAmount in the response.
     */
    fun createOrder(
        itemTitle: String,
        itemNo: String,
        itemPrice: String,
        classId: String,
        context: Context
    ) {
        // An Activity is required because the receiver and the lifecycle observer below are tied
        // to it; for any other Context, nothing happens.
        if (context !is Activity) return

        HttpClient.create()
            .url(UrlConfig.getZenvetiaApi(), "/tradeApi/trade/createOrder").post()
            .putParam("channelCode", UrlConfig.getAppKey())
            .putParam("orderType", "NORMAL")
            .putParam("stuId", UserUtils.getUserId(context))
            .putParam("totalAmount", itemPrice)
            .putParam("bizDate", DateUtils.getDateByTimeStampYmdhm(System.currentTimeMillis()))
            .putParam("itemNo", itemNo)
            .putIntParam("provinceId", ProvinceConfig.getInstance().provinceId)
            .putParam("itemTitle", itemTitle)
            .putParam("itemPrice", itemPrice)
            .addCommonParams()
            .contentType(RequestOptions.BodyType.CommonType)
            .build()
            .enqueue(object : JsonCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    ToastUtils.showToast(
                            context,
                            context.getString(R.string.private_class_order_failed)
                    )
                }

                override fun onResponse(`object`: JSONObject?, id: Int) {
                    // A missing body and an isSuccess that is false or absent both end the flow
                    // with the same failure toast.
                    if (null == `object` || !`object`.optBoolean("isSuccess")) {
                        ToastUtils.showToast(
                                context,
                                context.getString(R.string.private_class_order_failed)
                        )
                        return
                    }
                    val data = `object`
                    // If totalAmount is absent, optDouble yields NaN, which is then passed on as
                    // the string "NaN".
                    val totalAmount = data.optDouble("totalAmount")
                    val orderNumber = data.optString("orderNumber")
                    val param = PayReqParam.create(context, "FM_WEIXIN")
                    param.orderNumber = orderNumber
                    param.payAmountInput = totalAmount.toString()
                    val manager = PayManager()
                    manager.pay(
                            context,
                            param,
                            object : PayCallback() {
                                // A failed payment start sends the user to the payment screen with
                                // the new order number, so the order can still be paid.
                                override fun onPayFailed(message: String?) {
                                    OrderRouter.navigateToPayment(context, orderNumber)
                                }

                                override fun onPayStarted() {
                                    // A new receiver is registered on every payment start. It
                                    // unregisters itself after the first result broadcast,
                                    // or is released when the Activity is destroyed.
                                    val receiver = PrivateClassResultOfPayReceiver(
                                            orderNumber,
                                            classId
                                    )
                                    // The filter's action string must match the one the payment
                                    // side broadcasts, or the receiver never fires.
                                    context.registerReceiver(
                                            receiver,
                                            IntentFilter("com.zenvetia.app.ACTION_PAY_RESULT")
                                    )
                                    (context as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                                        override fun onDestroy(owner: LifecycleOwner) {
                                            // runCatching is used because the receiver may already
                                            // have unregistered itself in onReceive, and
                                            // unregistering twice throws.
                                            runCatching { context.unregisterReceiver(receiver) }
                                        }
                                    })
                                }
                            }
                    )
                }
            })
    }

    /**
     * 支付结果广播接收器
     */
    class PrivateClassResultOfPayReceiver(
            private val orderId: String?,
            private val privateClassId: String?
    ) : BroadcastReceiver() {

        /**
         * Both ids are carried in from the order step, so the receiver needs no other state.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context == null) return
            //只接收一次支付结果广播
            context.unregisterReceiver(this)
            // If the extra is missing, getBooleanExtra gives false, and the payment screen opens.
            // A null intent gives null, which takes the WeChat branch.
            val isCanceled = intent?.getBooleanExtra("bundleData", false)
            if (isCanceled == false) {
                //进入支付页面
                OrderRouter.navigateToPayment(context, orderId ?: "")
            } else {
                //直接进入微信
                HttpClient.create()
                        .url(UrlConfig.getZenvetiaApi(), "/bit16/ko/privateClassDetail")
                        .putParam("zenvetiaUserId", UserUtils.getUserId(context))
                        .putParam("privateClassId", privateClassId ?: "")
                        .contentType(RequestOptions.BodyType.MultipartFormType)
                        .post()
                        .buildRequest()
                        .enqueue(object : SimpleJsonCallback() {
                            override fun onError(call: Call, e: Exception, id: Int) {
                                super.onError(call, e, id)
                                // A network error still opens WeChat, without a teacher link.
                                LoginNavigator.openWeChat(1)
                            }

                            override fun onResponse(`object`: JSONObject?, id: Int) {
                                // An empty or absent classTeacherWxUrl falls back to opening
                                // WeChat without a link.
                                val wxName = `object`?.optString("classTeacherWxUrl")
                                if (!wxName.isNullOrEmpty()) {
                                    LoginNavigator.openWeChatByUrl(wxName)
                                } else {
                                    LoginNavigator.openWeChat(1)
                                }
                            }
                        })
            }
        }
    }

    companion object {
        /**
         * The shared instance is created on first access through InstanceHolder, and both get and
         * instance return the same object.
         */
        val instance: PrivateClassOrderChain by lazy { InstanceHolder.instance }

        @JvmStatic
        fun get(): PrivateClassOrderChain = instance
    }

    /**
     * 静态内部类，单例实现类
     */
    private object InstanceHolder {
        val instance = PrivateClassOrderChain()
    }
}
