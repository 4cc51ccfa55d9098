/*
 * Holds the list of mall orders for one status and runs the order actions started from that list.
 * loadOrders posts the status and always publishes a list, an empty one on failure. cancelOrder
 * and confirmGoods share act(), which calls done only on a successful response. pay navigates and
 * calls done at once, and addToCart checks for a code of 200 in the returned JSON.
 */
package com.zenvetia.dailystudy.usercenter.order

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppScopes
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.dailystudy.usercenter.order.entity.OrderListBean
import com.zenvetia.mall.MallApi
import kotlinx.coroutines.launch
import network.ApiServiceFactory
import router.RouterHelper
import com.zenvetia.appttstudy.R

/** The mall orders of one state, and what can be done to an order: cancel, confirm, pay, buy again. */
class OrderViewModel : ViewModel() {

    private val api get() = ApiServiceFactory.create(MallOrderApi::class.java)
    private val orderList = MutableLiveData<List<OrderListBean>>()
    val orders: LiveData<List<OrderListBean>> get() = orderList

    fun loadOrders(status: String?) {
        viewModelScope.launch {
            // A null status asks for ALL.
            val body = JsonObject().apply { addProperty("orderStatus", status ?: "ALL") }
            val res = runCatching { api.getOrderList(body) }.getOrNull()
            // A failure clears the list instead of keeping old rows. The toast then shows the
            // server message or the network error text.
            orderList.value = if (res?.isSuccess == true) res.value.orEmpty() else emptyList()
            if (res?.isSuccess != true) ToastUtils2.show(res?.msg ?: AppScopes.getApplication().getString(R.string.daily_netowrk_error))
        }
    }

    fun cancelOrder(orderNo: String, done: () -> Unit) = act(done) { api.cancelOrder(order(orderNo)) }

    fun confirmGoods(orderNo: String, done: () -> Unit) = act(done) { api.confirmReceipt(order(orderNo)) }

    /** Opens the cashier for the order; [done] runs once it is on its way. */
    fun pay(context: Context, orderNo: String, done: () -> Unit) {
        RouterHelper.getInstance().build("/mall/AppPayActivity")
            .withString("orderId", orderNo)
            .navigation(context)
        // Runs as soon as navigation starts, not after payment.
        done()
    }

    fun addToCart(list: JsonArray, done: () -> Unit) {
        viewModelScope.launch {
            val json = runCatching { ApiServiceFactory.create(MallApi::class.java).addShoppingCartItem(list) }.getOrNull()
            // Only code 200 counts; a thrown call gives null and falls to the toast.
            if (json?.optInt("code") == 200) done() else ToastUtils2.show(json?.optString("msg"))
        }
    }

    private fun order(orderNo: String) = JsonObject().apply { addProperty("orderNo", orderNo) }

    private fun act(done: () -> Unit, call: suspend () -> RespDataJavaBean<Boolean?>) {
        viewModelScope.launch {
            val res = runCatching { call() }.getOrNull()
            // done is skipped on any failure, so the caller's follow-up runs only after the server
            // accepted the change.
            if (res?.isSuccess == true) done() else ToastUtils2.show(res?.msg ?: AppScopes.getApplication().getString(R.string.daily_netowrk_error))
        }
    }
}
