/*
 * Runs a video-page payment flow for deposits and orders. It checks which payment methods and apps
 * are available, queries a deposit's state, creates a deposit or order when needed, and fetches
 * checkout data. The deposit path goes from queryDepositDetail either straight to loadCheckout for
 * an unpaid deposit, or through createDeposit and then loadCheckout. The order path is a
 * suspending queryOrderDetail that either acts on an existing order or calls createOrder and
 * returns the new number. Results leave through LiveData fields, and roundId is shared state
 * copied into deposit and order requests, so setRoundId must come before those calls.
 */
package com.zenvetia.bf.vm

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.base.AppInfo
import com.zenvetia.core.SingleLiveData
import com.zenvetia.core.bean.PayBankEntity
import com.zenvetia.core.bean.PaymentEntity
import com.zenvetia.core.greendao.dao.CourseEntity
import com.zenvetia.core.net.UrlConfig
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespJavaBeanError
import com.zenvetia.course.ui.video.fragvideo.entity.CreateDepositEntity
import com.zenvetia.course.ui.video.fragvideo.entity.QueryDepositEntity
import com.zenvetia.course.ui.video.fragvideo.entity.QueryOrderEntity

import app.util.ToastUtils
import app.util.UserUtils
import app.util.VersionUtils
import app.util.WechatUtils

import res.R

import net.ellazo.OrderApi

import okhttp3.Call

import router.RouterHelper

import http.HttpClient
import http.ApiRequestType
import callback.ResponseCallback

import network.ApiServiceFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Coroutine requests are launched in viewModelScope, so they are cancelled when the ViewModel is
 * cleared; loadCheckout uses its own HTTP callback instead.
 */
class BFVideoPayViewModel(application: Application) : AndroidViewModel(application) {

    // depositNo/orderNo/PaymentEntity 都由当前支付 ViewModel 统一持有。
    private val depositNo = MutableLiveData<String>()
    /**
     * Set in loadCheckout just before orderNumber, so observers of this field are notified first.
     */
    private val paymentEntity = SingleLiveData<PaymentEntity>()
    /**
     * Raised with true when a deposit creation is not successful, a deposit query returns an
     * unexpected code, an order query fails, or loadCheckout errors.
     */
    private val requestFailedEvent = SingleLiveData<Boolean>()
    /**
     * Raised when a deposit exists but cannot be paid now, such as OCCUPIED, PROCESSING, PAID,
     * USED, REFUNDING, REFUND_FAILED, or response code 20200.
     */
    private val unavailableEvent = SingleLiveData<Boolean>()
    private val orderNumber = MutableLiveData<String>()

    /**
     * Defaults to 0 and is read when createDeposit or queryOrderDetail runs, so a later setRoundId
     * does not change a request already built.
     */
    private var roundId = 0

    fun setRoundId(roundId: Int) {
        this.roundId = roundId
    }

    fun getDepositNo(): LiveData<String> = depositNo
    fun getUnavailableEvent(): SingleLiveData<Boolean> = unavailableEvent
    fun getOrderNumber(): LiveData<String> = orderNumber
    fun getRequestFailedEvent(): SingleLiveData<Boolean> = requestFailedEvent
    fun getPaymentEntity(): LiveData<PaymentEntity> = paymentEntity
    fun getRoundId() = roundId
    /**
     * These getters return the backing objects themselves, so callers can write values that every
     * observer of the read-only getters will receive.
     */
    fun getMutableDepositNo(): MutableLiveData<String> = depositNo
    fun getMutableOrderNumber(): MutableLiveData<String> = orderNumber
    fun getMutablePaymentEntity(): SingleLiveData<PaymentEntity> = paymentEntity

    // 判断支付方式列表中是否包含指定的支付方式
    fun containsPayMethod(list: MutableList<PayBankEntity>?, payMethodCode: String?): Boolean {
        // A null or empty list supports nothing. Kotlin == lets a null payMethodCode match an
        // entry whose code is also null. For example, codes [FM_WEIXIN, FM_ALIPAY] with
        // "FM_ALIPAY" return true on the second entry.
        if (list.isNullOrEmpty()) return false
        for (i in list.indices) {
            val bank = list[i]
            if (bank.payMethodCode == payMethodCode) {
                "支持 ：${payMethodCode}"
                return true
            }
        }
        "不支持 ：${payMethodCode}"
        return false
    }

    fun isPayMethodInstalled(mContext: Context, payMethod: String?): Boolean {
        // Only the WeChat and Alipay codes are checked against installed apps. Any other code,
        // null included, returns true, so methods needing no app stay selectable.
        return when (payMethod) {
            "FM_WEIXIN" -> WechatUtils.isWeixinInstalled(mContext)
            "FM_ALIPAY" -> VersionUtils.isAppInstalled(mContext, "com.eg.android.AlipayGphone")
            else -> true
        }
    }

    /**
     * True if either wallet app is installed; because || short-circuits, Alipay is checked only
     * when WeChat is absent.
     */
    fun isAnyPayAppInstalled(mContext: Context): Boolean {
        return isPayMethodInstalled(mContext, "FM_WEIXIN") ||
                isPayMethodInstalled(mContext, "FM_ALIPAY")
    }

    // 查询订金详情
    fun queryDepositDetail(courseEntity: CourseEntity?, liveId: String?, req: JsonObject) {
            viewModelScope.launch {
                // The query body carries user, class and live ids. courseId goes into the caller's
                // req instead, which is kept for createDeposit when a new deposit is needed.
                val reqJson = JsonObject().apply {
                    addProperty("userId", UserUtils.getUserId(getApplication()))
                    addProperty("classId", courseEntity?.classId)
                    addProperty("liveId", liveId)
                }
                // Gson's addProperty replaces an existing key, so calling this again with the same
                // req overwrites courseId rather than adding a second one.
                req.addProperty("courseId", courseEntity?.courseId)
                val response = withContext(Dispatchers.IO) {
                    // Any thrown exception becomes an error response carrying the localized
                    // network-error message, so no exception escapes the request.
                    try {
                        ApiServiceFactory.create(OrderApi::class.java).queryDepositDetail(reqJson)
                    } catch (e: Exception) {
                        RespJavaBeanError<QueryDepositEntity?>(
                            AppInfo.getInstance().application.getString(
                                R.string.bf_network_error,
                            )
                        )
                    }
                }

                // withContext resumes on viewModelScope's main dispatcher, which is why the
                // LiveData below is set through value rather than postValue.
                when (response) {
                    is RespDataJavaBean -> {
                        // Code 20200 is treated like a paid deposit and 20300 starts a new
                        // deposit; any other code besides 200 counts as a failed request.
                        when (response.code) {
                            200 -> {
                                "订金状态: ${response.value?.depositState}"
                                // CANCELED and REFUNDED start a new deposit with req, which
                                // already holds courseId. An unlisted or null state matches no
                                // branch and emits nothing.
                                when (response.value?.depositState) {
                                    "OCCUPIED" -> {
                                        unavailableEvent.value = true
                                    }

                                    "UNPAID" -> {
                                        // 订金存在未支付，跳转端内前往支付
                                        val depositNo = response.value?.depositNo ?: ""
                                        // An unpaid deposit is reused rather than recreated; a
                                        // missing number becomes an empty string that is still
                                        // sent as orderNumber.
                                        loadCheckout(depositNo)
                                    }

                                    "PROCESSING" -> {
                                        unavailableEvent.value = true
                                    }

                                    "PAID" -> {
                                        // 已预约(支付)，弹窗提示
                                        unavailableEvent.value = true
                                        ToastUtils.show(
                                            getApplication(),
                                            AppInfo.getInstance().application.getString(
                                                R.string.bf_not_repeat_tips,
                                            )
                                        )
                                    }

                                    "USED" -> unavailableEvent.value = true
                                    "CANCELED" -> createDeposit(req)
                                    "REFUNDED" -> createDeposit(req)
                                    "REFUNDING" -> unavailableEvent.value = true
                                    "REFUND_FAILED" -> unavailableEvent.value = true
                                }
                            }

                            20200 -> {
                                unavailableEvent.value = true
                                ToastUtils.show(
                                    getApplication(),
                                    AppInfo.getInstance().application.getString(
                                        R.string.bf_not_repeat_tips,
                                    )
                                )
                            }

                            20300 -> createDeposit(req)
                            else -> requestFailedEvent.value = true
                        }
                    }
                }

            }
    }

    // 创建订金
    fun createDeposit(req: JsonObject) {

        // These fields are written into the caller's req before the coroutine starts, so roundId
        // is read at call time and keys already present are overwritten.
        req.addProperty("userId", UserUtils.getUserId(getApplication()))
        req.addProperty("channelId", 3)
        req.addProperty("channelCode", "APP_DAILY_STUDY")
        req.addProperty("phone", UserUtils.getPhone(getApplication()))
        req.addProperty("roundId", roundId)
        req.addProperty("createDepositChannel", 12)

        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                try {
                    ApiServiceFactory.create(OrderApi::class.java).createDeposit(req)
                } catch (e: Exception) {
                    RespJavaBeanError<CreateDepositEntity?>(
                        AppInfo.getInstance().application.getString(R.string.bf_network_error),
                    )
                }
            }
            // On success the new depositNo goes straight to loadCheckout; a missing number becomes
            // an empty string.
            if (response.isSuccess) {
                val depositNo = response.value?.depositNo ?: ""
                // 创建成功，前往支付
                loadCheckout(depositNo)
            } else {
                requestFailedEvent.value = true
            }
        }
    }

    // 查询订单信息
    suspend fun queryOrderDetail(context: Context?, orderNo: String?, req: JsonObject): String? =
        withContext(Dispatchers.IO) {
            // Stays null unless a new order is created. For orderNo "A1" only the query runs and
            // null is returned, even when it navigates to payment. For null or "" createOrder runs
            // and its number, or null, is returned.
            var orderNumber : String? = null
            // 组装通用入参
            req.addProperty("userId", UserUtils.getUserId(getApplication()))
            req.addProperty("channelId", 3)
            req.addProperty("phone", UserUtils.getPhone(getApplication()))
            req.addProperty("roundId", roundId)
            req.addProperty("appId", AppConfig2.getWxAppKeyRelease())
            req.addProperty("createDepositChannel", 12)

            if (!orderNo.isNullOrEmpty()) {
                val reqJson = JsonObject().apply {
                    addProperty("orderNo", orderNo)
                }
                "查询到订单号：${orderNo}"
                val queryOrderResp = withContext(Dispatchers.IO) {
                    try {
                        ApiServiceFactory.create(OrderApi::class.java).queryOrderDetail(reqJson)
                    } catch (e: Exception) {
                        RespJavaBeanError<QueryOrderEntity?>(
                            AppInfo.getInstance().application.getString( R.string.bf_network_error)
                        )
                    }
                }
                if (queryOrderResp.isSuccess) {
                    "订单状态: ${queryOrderResp.value?.orderStatus}"

                    // Only PAID and UNPAID lead to an action. Every other status returns
                    // silently; a failed query raises requestFailedEvent.
                    when (queryOrderResp.value?.orderStatus) {
                        "STUCHANGED" -> {}
                        " EXPIRED" -> {}
                        "PAID" -> {
                            // 已付款，弹窗提示
                            ToastUtils.show( getApplication(), context?.getString(R.string.bf_not_repeat_tips))
                        }
                        " FREEZED" -> {}
                        "REPEALED" -> {}
                        "UNPAID" -> {
                            // 未支付，前往支付
                            RouterHelper.getInstance().build("/mall/AppPayActivity")
                                .withString("orderId", queryOrderResp.value?.orderNo)
                                .withBoolean("isFromVideoPage", true)
                                .navigation(context)
                        }

                        "CANCELED" -> {}
                        "PROCESSING" -> {}
                        "REVOKED" -> {}
                        "PRODCHANGED" -> {}
                    }
                } else {
                    // This block runs on Dispatchers.IO, so postValue is used; setting value off
                    // the main thread throws.
                    requestFailedEvent.postValue(true)
                }
            } else {
                req.addProperty("roundId", roundId)
                // A failed creation is reported only as a null return; no event is raised here.
                orderNumber = createOrder(context, req)
                "创建订单接口appId = ${AppConfig2.getWxAppKeyRelease()}, 返回orderNo = $orderNumber"
            }
            "查询接口返回orderNo = $orderNo"
            orderNumber
        }

    // 创建订单
    suspend fun createOrder(context: Context?, req: JsonObject): String? = withContext(Dispatchers.IO) {
        var orderNo: String? = null
        // A non-success response or an exception leaves orderNo null. Exceptions are logged with
        // their stack trace and not rethrown, so callers must treat null as failure.
        try {
            val response = ApiServiceFactory.create(OrderApi::class.java).createOrder(req)
            if (response.isSuccess) {
                orderNo = response.value?.orderNumber
            }
        } catch (e: Exception) {
            Log.e("hhh", "创建订单失败", e)
        }

        orderNo
    }

    // 请求服务端获取支付凭证
    fun loadCheckout(orderId: String) {
        // Posts the given number as orderNumber with a fixed terminal type, extra info and app id.
        // Results arrive through the callback below, not a return value, and callers pass deposit
        // numbers here too.
        HttpClient.builder()
            .url(UrlConfig.getApiUrl() +  "/tradeApi/trade/loadCheckout")
            .addParam("orderNumber", orderId)
            .addParam("termType", "mobileApp")
            .addParam("extraInfo", "APP_LOAN")
            .addParam("appId", AppConfig2.getWxAppKeyRelease())
            .post()
            .setType(ApiRequestType.Type.CommonType)
            .build()
            .prepare()
            .execute(object : ResponseCallback<PaymentEntity>() {
                override fun validate(response: String?): Boolean {
                    // TextUtils.equals handles null, so this check accepts only a response exactly
                    // equal to "1".
                    return TextUtils.equals(response, "1")
                }

                override fun onSuccess(response: PaymentEntity?, id: Int) {
                    // A null entity is ignored: neither LiveData changes and no failure event is
                    // raised.
                    if (response != null) {
                        paymentEntity.value = response
                        orderNumber.value = response.orderNumber
                    }
                }

                override fun onError(call: Call, e: Exception, id: Int) {
                    // The base error handling runs first, then the failure event lets the screen
                    // react.
                    super.onError(call, e, id)
                    requestFailedEvent.value = true
                }
            })
    }

}
