/*
 * Retrofit service for the activity and group endpoints. Each method is a suspend POST that sends
 * a caller-built Gson JsonObject as the body and returns the reply wrapped in RespDataJavaBean, so
 * it must be called from a coroutine.
 */
package com.zenvetia.dailystudy.usercenter.act

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.dailystudy.usercenter.act.bean.CheckInActInfoBean
import com.zenvetia.dailystudy.usercenter.entity.RecommendActInfoBean
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * All four methods send the same three static headers, so a new endpoint that needs them must
 * repeat the annotation.
 */
interface ActivityApi {

  @Headers("gateway: 1", "Unsafe: True", "common_header:app_brandid")
  @POST("/small/siteApi/activity/detail")
  suspend fun getActivityDetail(@Body jsonObject: JsonObject): RespDataJavaBean<RecommendActInfoBean>

  @Headers("gateway: 1", "Unsafe: True", "common_header:app_brandid")
  @POST("/small/siteApi/activity/sign")
  suspend fun signIn(@Body json: JsonObject): RespDataJavaBean<Boolean>

  @Headers("gateway: 1", "Unsafe: True", "common_header:app_brandid")
  @POST("/small/siteApi/checkIn/activityList")
  suspend fun getCheckInActivities(@Body json: JsonObject): RespDataJavaBean<List<CheckInActInfoBean>>

  @Headers("gateway: 1", "Unsafe: True", "common_header:app_brandid")
  @POST("/live/api/imGroupUser/joinGroup")
  suspend fun joinGroup(@Body json: JsonObject): RespDataJavaBean<String>
}
