/*
 * Loads a course by item number and creates an order for it through OrderApi, publishing results
 * in LiveData. loadCourseDetail fills courseDetail on success and errorMessage otherwise;
 * createOrder publishes one CreateOrderResult per call, also when the call throws.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.OrderApi
import com.zenvetia.dailystudy.usercenter.entity.CourseDetailEntity
import kotlinx.coroutines.launch
import network.ApiServiceFactory
import org.json.JSONObject

/** The result of a buy: the new (unpaid) order's number, or the server's message when none was made. */
data class CreateOrderResult(val orderNumber: String?, val errorMsg: String?)

/** A course by item number (OrderApi.getProductDetail) and buying it (OrderApi.createOrder). */
class CourseDetailViewModel : ViewModel() {
    /**
     * Created on first use and reused for every later call of this ViewModel.
     */
    private val api by lazy { ApiServiceFactory.create(OrderApi::class.java) }

    val courseDetail = MutableLiveData<CourseDetailEntity?>()
    val createOrderResult = MutableLiveData<CreateOrderResult?>()
    val errorMessage = MutableLiveData<String?>()

    fun loadCourseDetail(itemNo: String) {
        viewModelScope.launch {
            try {
                val res = api.getProductDetail(JSONObject().put("itemNo", itemNo))
                if (res.isSuccess) courseDetail.value = res.data else errorMessage.value = res.msg
            } catch (e: Exception) {
                // An exception posts a null message, so observers of errorMessage must accept
                // null.
                errorMessage.value = null
            }
        }
    }

    fun createOrder(itemNo: String, phoneNum: String, businessType: String, amountType: String) {
        viewModelScope.launch {
            val params = JSONObject().put("itemNo", itemNo).put("phoneNum", phoneNum)
                .put("businessType", businessType).put("amountType", amountType)
            createOrderResult.value = try {
                val res = api.createOrder(params)
                // takeIf keeps the order number only when isSuccess holds and the message only
                // when it does not.
                CreateOrderResult(res.data?.orderNumber?.takeIf { res.isSuccess }, res.msg.takeIf { !res.isSuccess })
            } catch (e: Exception) {
                CreateOrderResult(null, null)
            }
        }
    }
}
