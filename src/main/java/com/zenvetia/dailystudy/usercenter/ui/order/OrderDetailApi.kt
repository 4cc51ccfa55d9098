/*
 * Declares the suspend Retrofit calls for a paid order's detail, its after-sale info and a
 * deposit's detail. Each takes a JSON body and returns a RespDataJavaBean; DepositDetailEntity is
 * the deposit payload.
 */
package com.zenvetia.dailystudy.usercenter.ui.order

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/** A paid course order's detail, its after-sale state and a deposit's detail. */
interface OrderDetailApi {
    /**
     * Body key orderNumber, set by OrderDetailViewModel.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/productOrder/paidDetail")
    suspend fun getOrderDetail(@Body body: JsonObject): RespDataJavaBean<MyOrderDetailEntity?>

    /**
     * Body key subOrderNo, taken from the detail fetched first.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/productOrder/afterSaleInfo")
    suspend fun getAfterSaleInfo(@Body body: JsonObject): RespDataJavaBean<AfterSaleInfo?>

    /**
     * Body keys classId and liveId, set by DepositDetailActivity.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/productDeposit/detail")
    suspend fun getDepositDetail(@Body body: JsonObject): RespDataJavaBean<DepositDetailEntity?>
}

/** A deposit paid toward a class: number, state, amount and times. */
class DepositDetailEntity(
    val depositNo: String? = null,
    val depositState: String? = null,
    val depositAmount: Double? = null,
    val itemName: String? = null,
    val createTime: String? = null,
    val paidTime: String? = null,
)
