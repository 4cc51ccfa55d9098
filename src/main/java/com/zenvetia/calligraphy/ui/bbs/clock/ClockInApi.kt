package com.zenvetia.calligraphy.ui.bbs.clock

import com.zenvetia.calligraphy.ui.bbs.bean.NewTrialCourseBean
import com.zenvetia.calligraphy.ui.bbs.clock.entity.ClockInTopicInfoEntity
import com.zenvetia.calligraphy.ui.bbs.clock.entity.RecommendCourseBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/** The check-in activity (topic) page: signing up, its info, and the courses it recommends. */
interface ClockInApi {
    /** Signs the viewer up ({userId, activityId}); true once signed. */
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/small/siteApi/activity/sign")
    suspend fun activitySign(@Body json: JSONObject): RespDataJavaBean<Boolean>

    /** The activity's banner, words, sign-up state and people ({activityId}). */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/small/siteApi/activity/topicInfo")
    suspend fun topicInfo(@Body json: JSONObject): RespDataJavaBean<ClockInTopicInfoEntity>

    /** The trial courses of SKU [skuId]. */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @GET("/joint/app/api/courseCenter/newTrialCourse")
    suspend fun newTrialCourses(@Query("skuId") skuId: Int): RespDataJavaBean<List<NewTrialCourseBean>>

    /** Up to {size} courses recommended with activity {activityId}. */
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/small/siteApi/activity/recommendCourse")
    suspend fun recommendCourses(@Body json: JSONObject): RespDataJavaBean<List<RecommendCourseBean>>
}
