package com.zenvetia.dailystudy.usercenter.ui.vip

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppScopes
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBeanError
import com.zenvetia.dailystudy.usercenter.act.bean.FirstTopUpPayBean
import com.zenvetia.dailystudy.usercenter.ui.vip.bean.VipCouponBean
import com.zenvetia.dailystudy.usercenter.ui.vip.bean.VipCouponBeanWrap
import com.zenvetia.dailystudy.usercenter.ui.vip.bean.VipInfoBean
import com.zenvetia.dailystudy.usercenter.ui.vip.bean.VipProductInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import network.ApiServiceFactory
import com.zenvetia.appttstudy.R

/**
 * One VIP type of the purchase page: its products and the user's state ([vipInfo]), its coupons
 * ([couponWrap]), claiming coupons, the order for a product ([submitResult], the WeChat prepay
 * order) and the order's payment state. Failed requests post their message to [errorMessage].
 */
class VipFragmentViewModel : ViewModel() {

    val vipInfo = MutableLiveData<VipInfoBean>()
    val couponWrap = MutableLiveData<VipCouponBeanWrap>()
    val submitResult = MutableLiveData<FirstTopUpPayBean>()
    val errorMessage = MutableLiveData<String>()

    private val api: VipApiService
        get() = ApiServiceFactory.create(VipApiService::class.java)

    private suspend fun <T> call(block: suspend VipApiService.() -> RespDataJavaBean<T>): RespDataJavaBean<T> =
        try {
            api.block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            RespDataJavaBeanError(AppScopes.application.getString(R.string.daily_netowrk_error), e)
        }

    fun loadVipInfo(memberType: Int) {
        viewModelScope.launch {
            val resp = call { getVipInfo(memberType) }
            if (resp.isSuccessDataNotNull()) vipInfo.value = resp.data!! else errorMessage.value = resp.error
        }
    }

    fun loadCoupons(memberType: Int) {
        viewModelScope.launch {
            val resp = call { getVipCoupons(memberType) }
            if (resp.isSuccessDataNotNull()) couponWrap.value = resp.data!! else errorMessage.value = resp.error
        }
    }

    /** Claims [coupons] of the VIP type; the answer's data is the number claimed. */
    suspend fun receiveCoupons(memberType: Int, coupons: Set<VipCouponBean>): RespDataJavaBean<Int> {
        val body = JsonObject().apply {
            addProperty("memberType", memberType)
            add("couponIds", JsonArray().apply { coupons.forEach { add(it.couponId) } })
        }
        val resp = call { receiveCoupons(body) }
        if (!resp.isSuccess) errorMessage.value = resp.error
        return resp
    }

    /** Creates the order for one unit of the product [productSkuId]. */
    fun submitOrder(productSkuId: Int) {
        viewModelScope.launch {
            val body = JsonObject().apply {
                add("productReqVoList", Gson().toJsonTree(listOf(VipProductInfo(productSkuId))))
            }
            val resp = call { createOrder(body) }
            if (resp.isSuccessDataNotNull()) submitResult.value = resp.data!! else errorMessage.value = resp.error
        }
    }

    /** Whether the order [orderNo] is paid (data true). */
    suspend fun queryPayResult(orderNo: String?): RespDataJavaBean<Boolean> = call { queryPayResult(orderNo) }
}
