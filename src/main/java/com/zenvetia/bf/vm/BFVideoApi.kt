/*
 * Declares the Retrofit endpoints for the rooms' sale data, plus the two helpers the view models
 * build their calls with. request creates the service through ApiServiceFactory and runs the call
 * on the IO dispatcher. Any exception it throws becomes a RespDataJavaBeanError, so callers only
 * check isSuccess and value. json builds the request body from key/value pairs.
 */
package com.zenvetia.bf.vm

import com.google.gson.JsonObject
import com.zenvetia.bf.entity.BFActionInfoEntity
import com.zenvetia.bf.entity.BFLiveInfoEntity
import com.zenvetia.bf.entity.LiveConfigEntity
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBeanError
import com.zenvetia.course.ui.video.fragvideo.entity.CouponListEntity
import com.zenvetia.course.ui.video.fragvideo.entity.CourseGoodsDetailEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.ApiServiceFactory
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/** The live rooms' sale, coupon, study-record and action endpoints that no other interface declares. */
interface BFVideoApi {
    /**
     * Each endpoint posts a JSON body and sends these fixed headers as written. The endpoints
     * differ only in whether they add common_params or common_header.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/joint/app/api/live/config")
    suspend fun liveConfig(@Body body: JsonObject): RespDataJavaBean<LiveConfigEntity>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/live/saleInfo")
    suspend fun saleInfo(@Body body: JsonObject): RespDataJavaBean<BFLiveInfoEntity>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/live/goodsDetail")
    suspend fun goodsDetail(@Body body: JsonObject): RespDataJavaBean<CourseGoodsDetailEntity>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/live/couponList")
    suspend fun couponList(@Body body: JsonObject): RespDataJavaBean<List<CouponListEntity>>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/live/receiveCoupon")
    suspend fun receiveCoupon(@Body body: JsonObject): RespDataJavaBean<Boolean>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/live/learnRecord")
    suspend fun learnRecord(@Body body: JsonObject): RespDataJavaBean<Boolean>

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/joint/app/api/live/actionInfo/list")
    suspend fun actionInfoList(@Body body: JsonObject): RespDataJavaBean<List<BFActionInfoEntity>>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/live/actionInfo/add")
    suspend fun addActionInfo(@Body body: JsonObject): RespDataJavaBean<Boolean>

    @Headers("gateway: 1", "Unsafe: True", "common_header:app_brandid")
    @POST("/joint/app/course/share/miniProgram")
    suspend fun shareInfo(@Body body: JsonObject): RespDataJavaBean<BFShareInfoEntity>
}

/** What a course is shared to WeChat as: a mini program page (or the web page where there is none). */
data class BFShareInfoEntity(
    var webpageUrl: String? = null,
    var userName: String? = null,
    var path: String? = null,
    var messageTitle: String? = null,
    var messageDescription: String? = null,
    var miniprogramType: Int = 0,
    var hdImageDataUrl: String? = null
)

/** Runs [block] on the IO dispatcher; a failed request becomes an error envelope. */
internal suspend fun <A, T> request(api: Class<A>, block: suspend A.() -> RespDataJavaBean<T>): RespDataJavaBean<T> =
    withContext(Dispatchers.IO) {
        /**
         * The service is created anew for each request.
         */
        try {
            ApiServiceFactory.create(api).block()
        } catch (e: Exception) {
            // The exception's message becomes the error text, and an exception with no message
            // reads "network error".
            RespDataJavaBeanError(e.message ?: "network error", e)
        }
    }

/**
 * Null values drop their key. Numbers and booleans keep their JSON type. Anything else is sent as
 * its toString. Example: json("a" to 1, "b" to null, "c" to listOf(1)) gives {"a":1,"c":"[1]"}.
 */
internal fun json(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
    pairs.forEach { (k, v) ->
        when (v) {
            null -> Unit
            is Number -> addProperty(k, v)
            is Boolean -> addProperty(k, v)
            else -> addProperty(k, v.toString())
        }
    }
}
