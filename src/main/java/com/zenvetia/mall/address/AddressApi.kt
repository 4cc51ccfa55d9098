/*
 * Declares the Retrofit endpoints that AddressViewModel calls for the address screens. Each
 * suspend method returns the server's answer wrapped in RespDataJavaBean with a nullable payload,
 * so a call can succeed and still carry no data.
 */
package com.zenvetia.mall.address

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.mall.entity.AddressListEntity
import com.zenvetia.mall.entity.Province
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

/** The user's shipping addresses, and the provinces/cities/counties to pick from. */
interface AddressApi {
    /**
     * The list, save and delete calls post a JSON body and declare userId under common_params; the
     * bodies AddressViewModel builds never carry userId themselves.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/miniMall/order_api/address/list")
    suspend fun getAddressList(@Body body: JsonObject): RespDataJavaBean<List<AddressListEntity>?>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/miniMall/order_api/address/save")
    suspend fun saveAddress(@Body body: JsonObject): RespDataJavaBean<AddressListEntity?>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/miniMall/order_api/address/delete")
    suspend fun deleteAddress(@Body body: JsonObject): RespDataJavaBean<Boolean?>

    /**
     * The areas request is a GET with no body and, unlike the other three, declares no
     * common_params header.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @GET("/miniMall/order_api/address/areas")
    suspend fun getAreas(): RespDataJavaBean<List<Province>?>
}
