package com.zenvetia.mall.order.instalment

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.mall.order.instalment.entity.InstalMentEntity
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/** Instalment offers for an item, an order's instalment amount, and the borrower's name on file. */
interface InstalmentApi {
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/tradeApi/loan/instalmentList")
    suspend fun getInstalments(@Body body: JsonObject): RespDataJavaBean<List<InstalMentEntity>?>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/tradeApi/loan/instalmentInfo")
    suspend fun getInstalmentInfo(@Body body: JsonObject): RespDataJavaBean<InstalmentInfo?>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/tradeApi/loan/customerInfo")
    suspend fun getCustomerInfo(@Body body: JsonObject): RespDataJavaBean<InstalmentInfo?>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/tradeApi/loan/apply")
    suspend fun apply(@Body body: JsonObject): RespDataJavaBean<InstalmentInfo?>
}

/** An order's amount to lend, the borrower's name, and where to finish the application (payUrl). */
class InstalmentInfo(var payAmount: String? = null, var customerName: String? = null, var payUrl: String? = null)
