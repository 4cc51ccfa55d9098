/*
 * Declares the suspend Retrofit calls that fetch the course order list and cancel an unpaid order
 * or a deposit. Each returns a RespDataJavaBean, and MyOrderListViewModel wraps any thrown error
 * into the same shape.
 */
package com.zenvetia.dailystudy.usercenter.ui.myorder

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

/** The user's course orders: the list, and cancelling an unpaid order or deposit. */
interface MyOrderApi {
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @GET("/joint/app/api/productOrder/myOrderList")
    suspend fun getMyOrderList(): RespDataJavaBean<MyOrderListEntity?>

    /**
     * The body carries orderNumber; the deposit call below carries depositNo instead.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/productOrder/cancel")
    suspend fun cancelOrder(@Body body: JsonObject): RespDataJavaBean<Boolean?>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/productDeposit/cancel")
    suspend fun cancelDeposit(@Body body: JsonObject): RespDataJavaBean<Boolean?>
}
