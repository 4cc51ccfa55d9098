/*
 * Declares mall network endpoints as Retrofit suspend functions, so each call must run in a
 * coroutine. Every method carries the same three header entries; the "common_header:mail_brandId"
 * value names a header for the network layer to fill in. Callers build request bodies as Gson JSON
 * values. Most replies come wrapped in RespDataJsonObj or RespDataJavaBean with a nullable payload
 * that callers must null-check.
 */
package com.zenvetia.mall

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJsonObj
import com.zenvetia.mall.dialog.SpecsDetailEntity
import com.zenvetia.mall.entity.ShoppingCartGoodsEntity
import com.zenvetia.mall.product.CouponListResultObject
import com.zenvetia.mall.product.ProductDetailDataObject

import org.json.JSONObject

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface MallApi {
    /**
     * This is the only GET call; siteId goes in the query string, not in a body.
     */
    @GET("/small/api/site/subBrand/getBySiteId")
    @Headers("gateway:1", "Unsafe: True", "common_header:mail_brandId")
    suspend fun getSubBrandBySiteId(
        @Query("siteId") siteId: Int
    ): RespDataJsonObj

    @Headers("gateway:1", "Unsafe: True", "common_header:mail_brandId")
    @POST("/miniMall/order_api/product/productSpecsDetails")
    suspend fun getProductSpecsDetails(@Body body: JsonObject): RespDataJavaBean<SpecsDetailEntity?>

    @Headers("gateway:1", "Unsafe: True", "common_header:mail_brandId")
    @POST("/miniMall/order_api/shoppingCar/addShop")
    suspend fun addShoppingCartItem(@Body body: JsonArray): JSONObject

    @Headers("gateway:1", "Unsafe: True", "common_header:mail_brandId")
    @POST("/miniMall/order_api/shoppingCar/showList")
    suspend fun getShoppingCartList(@Body body: JsonObject): RespDataJavaBean<ShoppingCartGoodsEntity?>

    @Headers("gateway:1", "Unsafe: True", "common_header:mail_brandId")
    @POST("/miniMall/order_api/product/receiveCouponInProduct")
    suspend fun receiveProductCoupon(@Body body: JsonObject): RespDataJsonObj

    @Headers("gateway:1", "Unsafe:True", "common_header:mail_brandId")
    @POST("/miniMall/order_api/product/productDetailsByFreeStudy")
    suspend fun getFreeStudyProductDetail(@Body body: JsonObject): RespDataJavaBean<ProductDetailDataObject?>

    /**
     * The body parameter is declared nullable, and the reply wraps a coupon list that may also be
     * null.
     */
    @Headers("gateway:1", "Unsafe: True", "common_header:mail_brandId")
    @POST("/miniMall/order_api/product/findCouponsBuSku")
    suspend fun findCouponsBySku(@Body body : JsonObject?): RespDataJavaBean<CouponListResultObject?>
}
