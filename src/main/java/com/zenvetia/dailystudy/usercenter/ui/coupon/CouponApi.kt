/*
 * Declares the coupon-list request for Retrofit.
 */
package com.zenvetia.dailystudy.usercenter.ui.coupon

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataInnerJavaBean
import com.zenvetia.mall.entity.UsableCoupons
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/** The user's coupons, newest first ({"data":{"list":[...]}}). */
interface CouponApi {
    /**
     * Sends the body as JSON with these fixed headers, and unwraps the reply as a list of
     * UsableCoupons.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId,brandId")
    @POST("/miniMall/order_api/coupon/myCouponList")
    suspend fun getCouponList(@Body body: JsonObject): RespDataInnerJavaBean<List<UsableCoupons>>
}
