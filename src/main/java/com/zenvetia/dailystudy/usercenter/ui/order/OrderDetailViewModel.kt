/*
 * Fetches a paid order's detail and publishes it. It then uses the detail's sub-order number to
 * fetch the after-sale state; both requests run in sequence in one coroutine.
 */
package com.zenvetia.dailystudy.usercenter.ui.order

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import network.ApiServiceFactory

/** The detail of one paid course order and its after-sale state. */
class OrderDetailViewModel : ViewModel() {

    private val api get() = ApiServiceFactory.create(OrderDetailApi::class.java)
    private val orderDetail = MutableLiveData<MyOrderDetailEntity>()
    private val hasAfterSale = MutableLiveData<Boolean>()
    /**
     * Set before hasAfterSale is posted, so an observer of that change can read it.
     */
    private var afterSaleUrl: String? = null

    fun getOrderDetail(): LiveData<MyOrderDetailEntity> = orderDetail
    fun getHasAfterSale(): LiveData<Boolean> = hasAfterSale
    fun getAfterSaleUrl(): String? = afterSaleUrl

    fun requestOrderDetail(orderNo: String) {
        viewModelScope.launch {
            val detail = runCatching {
                api.getOrderDetail(JsonObject().apply { addProperty("orderNumber", orderNo) })
            }.getOrNull()?.takeIf { it.isSuccess }?.value ?: return@launch
            orderDetail.value = detail
            val info = runCatching {
                // A null subOrderNo is sent as JSON null.
                api.getAfterSaleInfo(JsonObject().apply { addProperty("subOrderNo", detail.subOrderNo) })
            }.getOrNull()?.takeIf { it.isSuccess }?.value ?: return@launch
            afterSaleUrl = info.afterSaleUrl
            hasAfterSale.value = info.hasAfterSale
        }
    }
}
