package com.zenvetia.dailystudy.usercenter.ui.vip

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.dailystudy.usercenter.act.bean.FirstTopUpPayBean
import com.zenvetia.dailystudy.usercenter.ui.vip.bean.VipCouponBeanWrap
import com.zenvetia.dailystudy.usercenter.ui.vip.bean.VipInfoBean
import com.zenvetia.dailystudy.usercenter.ui.vip.bean.VipProtocolUrlBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The VIP purchase API: the VIP types on sale, the app's base data (which carries the member
 * agreement's address), one type's products and the user's state, its coupons, orders and their
 * payment state.
 */
interface VipApiService {

    @Headers("gateway:1", "Unsafe: True")
    @GET("/joint/member/vip/skuList")
    suspend fun getVipSkuList(): RespDataJavaBean<List<VipSkuDataObject>>

    /** The body names the data set: {"keyName":"APP_BASE_DATA"}. */
    @Headers("gateway:1", "Unsafe: True")
    @POST("/stApi/sartreApp/config/getBase")
    suspend fun getAppBaseData(@Body body: JsonObject): RespDataJavaBean<VipProtocolUrlBean>

    @Headers("gateway:1", "Unsafe: True", "common_params: userId")
    @GET("/joint/member/vip/info")
    suspend fun getVipInfo(@Query("memberType") memberType: Int): RespDataJavaBean<VipInfoBean>

    @Headers("gateway:1", "Unsafe: True", "common_params: userId")
    @GET("/joint/member/vip/coupons")
    suspend fun getVipCoupons(@Query("memberType") memberType: Int): RespDataJavaBean<VipCouponBeanWrap>

    /** Body {"memberType":..,"couponIds":[..]}; the answer is the number of coupons claimed. */
    @Headers("gateway:1", "Unsafe: True", "common_params: userId")
    @POST("/joint/member/vip/coupons/receive")
    suspend fun receiveCoupons(@Body body: JsonObject): RespDataJavaBean<Int>

    /** Body {"productReqVoList":[{"productId":..,"productNum":1}]}; the answer is the WeChat prepay order. */
    @Headers("gateway:1", "Unsafe: True", "common_params: userId")
    @POST("/joint/member/vip/order/create")
    suspend fun createOrder(@Body body: JsonObject): RespDataJavaBean<FirstTopUpPayBean>

    /** True once the order is paid. */
    @Headers("gateway:1", "Unsafe: True", "common_params: userId")
    @GET("/joint/member/vip/order/payResult")
    suspend fun queryPayResult(@Query("orderNo") orderNo: String?): RespDataJavaBean<Boolean>
}
