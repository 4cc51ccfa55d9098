package com.zenvetia.dailystudy.usercenter.order

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.dailystudy.usercenter.order.entity.OrderListBean
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/** The user's mall orders: settle goods, place, list by state, detail, cancel, confirm receipt. */
interface MallOrderApi {
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId,brandId")
    @POST("/miniMall/order_api/order/list")
    suspend fun getOrderList(@Body body: JsonObject): RespDataJavaBean<List<OrderListBean>?>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId,brandId")
    @POST("/miniMall/order_api/order/detail")
    suspend fun getOrderDetail(@Body body: JsonObject): RespDataJavaBean<OrderListBean?>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId,brandId")
    @POST("/miniMall/order_api/order/cancel")
    suspend fun cancelOrder(@Body body: JsonObject): RespDataJavaBean<Boolean?>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId,brandId")
    @POST("/miniMall/order_api/order/confirmReceipt")
    suspend fun confirmReceipt(@Body body: JsonObject): RespDataJavaBean<Boolean?>

    /** The goods to buy priced: amounts, freight, the best usable coupon and the default address. */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId,brandId")
    @POST("/miniMall/order_api/order/settle")
    suspend fun settle(@Body body: JsonObject): RespDataJavaBean<OrderListBean?>

    /** Places the order, unpaid. */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId,brandId,channelAppId")
    @POST("/miniMall/order_api/order/create")
    suspend fun createOrder(@Body body: JsonObject): RespDataJavaBean<OrderListBean?>
}
