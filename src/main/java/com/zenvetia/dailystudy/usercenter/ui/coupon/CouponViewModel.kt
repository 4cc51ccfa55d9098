/*
 * Loads the coupon list over the network and exposes it as read-only LiveData. loadCoupons starts
 * a coroutine in viewModelScope, so it stops when the view model is cleared. fetchCoupons runs the
 * request on the IO dispatcher and turns any exception into an error result. The outcome is then
 * posted to the LiveData that the activity observes.
 */
package com.zenvetia.dailystudy.usercenter.ui.coupon

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.CoreApplication
import com.zenvetia.core.netretrofit.bean.RespDataInnerJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataInnerJavaBeanError
import com.zenvetia.mall.entity.UsableCoupons
import com.zenvetia.module.dailylogic.R
import network.ApiServiceFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CouponViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Only this class writes to it; observers see it through the read-only coupons property.
     */
    private val couponsLiveData = MutableLiveData<List<UsableCoupons>>()

    val coupons: LiveData<List<UsableCoupons>>
        get() = couponsLiveData

    private suspend fun fetchCoupons(): RespDataInnerJavaBean<List<UsableCoupons>> =
        withContext(Dispatchers.IO) {
            // A thrown exception becomes a RespDataInnerJavaBeanError that carries a localized
            // network-error message, so loadCoupons handles failure through the result and never
            // through an exception.
            try {
                // The request sends an empty JSON object as its body.
                ApiServiceFactory
                    .create(CouponApi::class.java)
                    .getCouponList(JsonObject())
            } catch (e: Exception) {
                RespDataInnerJavaBeanError(CoreApplication.getInstance().getContext().getString(R.string.daily_netowrk_error), e)
            }
        }

    fun loadCoupons() {
        viewModelScope.launch {
            val result = fetchCoupons()
            // A successful response with a null value counts as a failure here.
            if (result.isSuccess && result.value != null) {
                couponsLiveData.postValue(result.value)
            } else if (couponsLiveData.value.isNullOrEmpty()) {
                couponsLiveData.postValue(arrayListOf())
            }
        }
    }
}
