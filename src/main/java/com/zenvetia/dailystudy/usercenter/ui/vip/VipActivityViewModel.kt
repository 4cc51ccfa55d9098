/*
 * Holds the VIP page state as LiveData. Creating the ViewModel fetches the SKU list once and
 * publishes it to skuList only when the response succeeds with non-null data. getVipProtocolUrl
 * requests app base data under the key "APP_BASE_DATA" and writes the member agreement URL, using
 * a fixed fallback URL when the request fails. Request exceptions are caught and turned into error
 * response objects, so both paths go on to the same success check.
 */
package com.zenvetia.dailystudy.usercenter.ui.vip

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppScopes
import com.zenvetia.calligraphy.base.CoreApplication
import com.zenvetia.core.netretrofit.bean.RespBase
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBeanError
import com.zenvetia.core.netretrofit.bean.RespJavaBeanError
import com.zenvetia.dailystudy.usercenter.ui.vip.bean.VipProtocolUrlBean
import kotlinx.coroutines.launch
import network.ApiServiceFactory
import com.zenvetia.appttstudy.R

class VipActivityViewModel: ViewModel() {

    val skuList = MutableLiveData<List<VipSkuDataObject>>()

    val selectedIds = HashSet<Int>()

    val openedText = MutableLiveData<String>(AppScopes.application.getString(R.string.daily_immediately_opened))
    val tipText = MutableLiveData("")

    val memberAgreementUrl = MutableLiveData<String>()

    /**
     * Runs once per ViewModel instance, so the list is not fetched again when an observing screen
     * is recreated.
     */
    init {
        loadSkuList()
    }

    private fun loadSkuList() {
        viewModelScope.launch {
            val resp: RespBase<List<VipSkuDataObject>> = try {
                ApiServiceFactory.create(VipApiService::class.java).getVipSkuList()
            } catch (e: Exception) {
                RespJavaBeanError("网络请求异常", e)
            }
            if (resp.isSuccessDataNotNull()) {
                // viewModelScope runs on the main dispatcher, so setting value directly here is
                // allowed.
                skuList.value = resp.value!!
            }
        }
    }

    /**
     * 获取用户协议url
     */
    suspend fun getVipProtocolUrl() {
        // Because this writes LiveData.value, callers must invoke it from the main thread.
        val resp: RespDataJavaBean<VipProtocolUrlBean> =
            try {
                val param = JsonObject()
                param.addProperty("keyName","APP_BASE_DATA")
                ApiServiceFactory.create(VipApiService::class.java).getAppBaseData(param)
            } catch (e: Exception) {
                e.printStackTrace()
                val message = CoreApplication.getInstance().context.getString(R.string.daily_netowrk_error)
                RespDataJavaBeanError(message, e)
            }

        if (resp.isSuccessDataNotNull()) {
            // A successful response whose URL field is null yields an empty string here, not the
            // fallback URL.
            memberAgreementUrl.value =
                resp.value?.memberAgreementUrl ?: ""
        } else {
            memberAgreementUrl.value =
                "https://static.app.example/app/html/memberAgreement.html"
        }
    }

}
