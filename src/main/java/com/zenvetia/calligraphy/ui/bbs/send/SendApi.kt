/*
 * Declares the Retrofit suspend endpoints used when sending a post: uploading a copy image,
 * logging a frame effect, submitting the post, uploading a video, and loading SKU type lists and
 * tag lists. Every call adds gateway, Unsafe and common_params headers, and only the common_params
 * value changes between endpoints (brandId, painting or userId). Each call returns a response
 * wrapper, either raw JSON or a typed bean.
 */
package com.zenvetia.calligraphy.ui.bbs.send

import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.bean.BfUploadImageBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJsonObj
import com.zenvetia.calligraphy.ui.bbs.send.bean.SendPostReq
import com.zenvetia.calligraphy.ui.bbs.send.bean.SendTaskResp
import com.zenvetia.calligraphy.ui.bbs.send.bean.SkuBean
import com.zenvetia.calligraphy.ui.bbs.send.bean.TaskCategoryBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface SendApi {
    /**
     * Retrofit trims whitespace around header values, so "gateway:1" here sends the same value as
     * "gateway: 1" below.
     */
    @Headers(
        "gateway:1",
        "Unsafe: True",
        "common_params:brandId"
    )
    /**
     * The caller builds the JsonObject body, and it is sent unchanged.
     */
    @POST("/miniMallFreeStudy/painting/uploadCopyImage")
    suspend fun uploadCopyImage(@Body body: JsonObject): RespDataJsonObj

    @Headers(
        "gateway:1",
        "Unsafe: True",
        "common_params:brandId"
    )
    @POST("/miniMallFreeStudy/frame/effects/log")
    suspend fun logFrameEffect(@Body body: JsonObject): RespDataJsonObj

    /**
     * 发布帖子
     */
    @Headers(
        "gateway: 1",
        "Unsafe: True",
        "common_params:painting"
    )
    /**
     * The converter serializes SendPostReq as the JSON body, and SendTaskResp is read from the
     * wrapped reply.
     */
    @POST("/joint/social/task/taskSubmit")
    suspend fun submitTask(@Body request: SendPostReq): RespDataJavaBean<SendTaskResp>

    @Headers(
        "gateway: 1",
        "Unsafe: True",
        "common_params: userId"
    )
    /**
     * Because this is a full URL, Retrofit uses it in place of the base URL, so this upload skips
     * the configured host.
     */
    @POST("http://api.example/tencentApi/vod/upload")
    suspend fun uploadVideo(@Body body: RequestBody): RespDataJavaBean<BfUploadImageBean>

    @Headers(
        "gateway: 1",
        "Unsafe: True",
        "common_params: userId"
    )
    /**
     * This matches uploadVideo in body and headers, but it points at the test host, so the caller
     * picks one of the two.
     */
    @POST("http://api-test.example/tencentApi/vod/upload")
    suspend fun uploadVideoTest(@Body body: RequestBody): RespDataJavaBean<BfUploadImageBean>

    @Headers(
        "gateway: 1",
        "Unsafe: True",
        "common_params:painting"
    )
    /**
     * The SKU filter goes in the JSON body, and the reply is a list of SkuBean.
     */
    @POST("/joint/social/task/selectTypeListBySku")
    suspend fun selectTypeListBySku(
        @Body body: JsonObject
    ): RespDataJavaBean<List<SkuBean>>

    /**
     * This is the only GET here, and it passes appId as a query parameter instead of a body.
     */
    @GET("/joint/baseApi/baseTag/selectList")
    @Headers("gateway: 1",
        "Unsafe: True",
        "common_params:userId")
    suspend fun selectTagList(
        @Query("appId") appId: String
    ): RespDataJavaBean<List<TaskCategoryBean>>
}
