/*
 * Declares the mall home's Retrofit calls. Each is a suspending POST with a JSON body, and its
 * reply is wrapped in RespDataJavaBean, giving product lists, the category tree or one page of
 * products.
 */
package com.zenvetia.mall.home

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.mall.home.mall.bean.MallCategroyBean
import com.zenvetia.mall.home.mall.bean.MallHomeProdBean
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/** The mall home's lists: recommended and weekend products, the categories, a category's products. */
interface MallHomeApi {
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId,brandId")
    @POST("/miniMall/order_api/product/recommendList")
    suspend fun getRecommendList(@Body body: JsonObject): RespDataJavaBean<List<MallHomeProdBean>?>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId,brandId")
    @POST("/miniMall/order_api/product/weekendList")
    suspend fun getWeekendList(@Body body: JsonObject): RespDataJavaBean<List<MallHomeProdBean>?>

    /**
     * Unlike the product calls, this header names only brandId among the common parameters.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: brandId")
    @POST("/miniMall/order_api/category/list")
    suspend fun getCategories(@Body body: JsonObject): RespDataJavaBean<List<MallCategroyBean>?>

    /**
     * Returns a paged result. Callers send categoryId, pageNum and pageSize in the body and read
     * the page's list.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId,brandId")
    @POST("/miniMall/order_api/product/list")
    suspend fun getProducts(@Body body: JsonObject): RespDataJavaBean<GoodListResponseDataObject?>
}
