/*
 * Backs the instalment confirm step with three LiveData values. loadInstalmentInfo and
 * loadUserInfo fill in the amount and the borrower's name, and submit sends the application and
 * posts the reply. Each runs in viewModelScope and posts null when the call throws, fails or has
 * no value.
 */
package com.zenvetia.mall.order.instalment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.core.utils.pay.PayReqParam
import kotlinx.coroutines.launch
import network.ApiServiceFactory

/** An instalment application: the amount to lend, the borrower's name, and the channel's answer. */
class InstalmentConfirmViewModel : ViewModel() {
    private val api get() = ApiServiceFactory.create(InstalmentApi::class.java)
    val payAmount = MutableLiveData<String?>()
    val customerName = MutableLiveData<String?>()
    val payResponse = MutableLiveData<InstalmentInfo?>()

    fun loadInstalmentInfo(orderNumber: String, loanCode: String) {
        viewModelScope.launch {
            // The amount depends on both the order and the chosen loan offer.
            val body = JsonObject().apply { addProperty("orderNumber", orderNumber); addProperty("loanCode", loanCode) }
            payAmount.value = runCatching { api.getInstalmentInfo(body) }.getOrNull()?.takeIf { it.isSuccess }?.value?.payAmount
        }
    }

    fun loadUserInfo(userId: Any?) {
        viewModelScope.launch {
            // The request body is empty, and only customerName is kept from the reply.
            customerName.value = runCatching { api.getCustomerInfo(JsonObject()) }.getOrNull()?.takeIf { it.isSuccess }?.value?.customerName
        }
    }

    /** Sends the application; the order itself stays unpaid until the channel pays it. */
    fun submit(param: PayReqParam, name: String) {
        viewModelScope.launch {
            val body = JsonObject().apply {
                addProperty("orderNumber", param.orderNumber); addProperty("payMethodCode", param.payMethodCode)
                addProperty("payAmountInput", param.payAmountInput); addProperty("customerName", name)
                // When payBizContent is null, signData and authCode are added as JSON nulls.
                addProperty("signData", param.payBizContent?.signData); addProperty("authCode", param.payBizContent?.authCode)
            }
            // A null payResponse means the application was not accepted or the call failed;
            // otherwise it carries payUrl.
            payResponse.value = runCatching { api.apply(body) }.getOrNull()?.takeIf { it.isSuccess }?.value
        }
    }
}
