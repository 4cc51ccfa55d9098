/*
 * Loads the user's course orders into one LiveData and cancels orders or deposits, reloading the
 * list after a successful cancel. Before publishing, loadData stamps each order with its clock
 * offset from the server, so countdowns run on server time.
 */
package com.zenvetia.dailystudy.usercenter.ui.myorder

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBeanError
import kotlinx.coroutines.launch
import network.ApiServiceFactory
import com.zenvetia.appttstudy.R

/** The course orders of the user, shared by the order-type pages of MyOrderListActivity. */
class MyOrderListViewModel : ViewModel() {

    /**
     * This is a getter, so a new service is made through ApiServiceFactory on every use.
     */
    private val api get() = ApiServiceFactory.create(MyOrderApi::class.java)
    private val orders = MutableLiveData<MyOrderListEntity?>()

    fun orderLiveData(): LiveData<MyOrderListEntity?> = orders

    fun loadData() {
        viewModelScope.launch {
            val res = try {
                api.getMyOrderList()
            } catch (e: Exception) {
                // Exceptions become an error bean, so success, value and error are read the same
                // way below.
                RespDataJavaBeanError<MyOrderListEntity?>(e.message.orEmpty(), e)
            }
            val now = System.currentTimeMillis()
            res.value?.let { list ->
                (list.unPaidList.orEmpty() + list.paidList.orEmpty()).forEach {
                    // Offset is device time minus server time. For example, device 100000 and
                    // server 99400 give 600, which remainTime subtracts; a missing currentTime
                    // gives 0.
                    it.diffTimeToServer = now - (it.currentTime ?: now)
                }
            }
            // A failed response publishes null rather than keeping the previous list.
            orders.value = if (res.isSuccess) res.value else null
        }
    }

    suspend fun cancelOrder(context: Context, orderNumber: String) =
        cancel(context) { api.cancelOrder(JsonObject().apply { addProperty("orderNumber", orderNumber) }) }

    suspend fun cancelDeposit(context: Context, depositNo: String) =
        cancel(context) { api.cancelDeposit(JsonObject().apply { addProperty("depositNo", depositNo) }) }

    private suspend fun cancel(context: Context, call: suspend () -> RespDataJavaBean<Boolean?>) {
        val res = try {
            call()
        } catch (e: Exception) {
            RespDataJavaBeanError<Boolean?>(context.getString(R.string.daily_netowrk_error), e)
        }
        // On success it toasts and reloads. On failure it toasts the error, which for a thrown
        // exception is the network error string.
        if (res.isSuccess) {
            ToastUtils2.showToast(context, context.getString(R.string.mall_order_canceled))
            loadData()
        } else {
            ToastUtils2.showToast(context, res.getError())
        }
    }
}
