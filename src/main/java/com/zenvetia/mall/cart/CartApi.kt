/*
 * Declares the Retrofit calls that ShoppingCartViewModel and MallRepository use for cart lines.
 * Each posts a body and returns the server's RespDataJavaBean.
 */
package com.zenvetia.mall.cart

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.mall.entity.CartCheckStockEntity
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/** The cart's lines: stock check, check/uncheck, quantity and delete. */
interface CartApi {
    /**
     * checkStock takes an org.json JSONObject body rather than a Gson JsonObject, and brandId as a
     * nullable query parameter. ShoppingCartViewModel passes null here, while MallRepository
     * passes the brand id.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/miniMall/order_api/shoppingCar/checkStock")
    suspend fun checkStock(@Query("brandId") brandId: Int?, @Body body: JSONObject): RespDataJavaBean<CartCheckStockEntity>

    /**
     * The three line updates list brandId as well as userId under common_params. Their payload
     * type is Any?, so the shown callers check only isSuccess.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId,brandId")
    @POST("/miniMall/order_api/shoppingCar/updateStatus")
    suspend fun updateStatus(@Body body: JsonObject): RespDataJavaBean<Any?>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId,brandId")
    @POST("/miniMall/order_api/shoppingCar/updateNum")
    suspend fun updateNum(@Body body: JsonObject): RespDataJavaBean<Any?>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId,brandId")
    @POST("/miniMall/order_api/shoppingCar/delete")
    suspend fun delete(@Body body: JsonObject): RespDataJavaBean<Any?>
}
