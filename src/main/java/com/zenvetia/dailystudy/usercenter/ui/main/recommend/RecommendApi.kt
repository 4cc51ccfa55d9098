/*
 * Declares Retrofit suspend calls for the recommend area: the check-in banner list, saving a tool
 * update, listing all tool models for a user and fetching the home column data. Each call returns
 * its payload inside RespDataJavaBean. All four send the "gateway:1" and "Unsafe: True" headers
 * and a common_params header that names fields, and only the banner call names userId there.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.recommend

import com.google.gson.JsonObject
import com.zenvetia.calligraphy.mmkv.bean.ToolServiceEntity
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.dailystudy.usercenter.ui.main.find.HomeCheckInBannerDataObject
import com.zenvetia.dailystudy.usercenter.ui.main.find.HomeColumnDataObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import user.UserManager

interface RecommendApi {
    @Headers("gateway:1", "Unsafe: True", "common_params: userId,painting")
    @POST("/small/siteApi/checkIn/activityList")
    suspend fun fetchCheckInBanners(@Body body: JsonObject): RespDataJavaBean<List<HomeCheckInBannerDataObject>>

    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/stApi/sartreApp/community/tool/saveToolUpdate")
    suspend fun saveToolUpdate(@Body body: JsonObject): RespDataJavaBean<Boolean>

    /**
     * 默认使用当前登录用户的 userId
     */
    @GET("/stApi/sartreApp/community/tool/selectAllToolMolde")
    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    suspend fun allToolModel(@Query("userId") userId: Int = UserManager.getInstance().getUserId()): RespDataJavaBean<List<ToolServiceEntity>>

    /**
     * This is the only call here with neither a request body nor a query parameter.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/column/listInfo")
    suspend fun fetchHomeColumn(): RespDataJavaBean<HomeColumnDataObject>
}
