/*
 * Declares the Retrofit suspend calls of the course center, each sending a Gson JsonObject as the
 * request body and getting its data back wrapped in RespDataJavaBean. Callers build the body
 * themselves, so the interface fixes no body keys. It does nothing until a Retrofit instance
 * creates it, as QualityCourseViewModel does through ApiServiceFactory. Every call sends the same
 * static headers, except that getEvaluateList and getTeacherWxCode leave out the "common_params:
 * userId" entry.
 */
package com.zenvetia.dailystudy.quality

import com.google.gson.JsonObject
import com.zenvetia.calligraphy.customtab.QualitySkuConfigEntity
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.dailystudy.quality.entity.AdTeacherQrBean
import com.zenvetia.dailystudy.quality.entity.AllQualityCourseEntity
import com.zenvetia.dailystudy.quality.entity.CommentDataEntity
import com.zenvetia.dailystudy.quality.entity.CourseOrderBean
import com.zenvetia.dailystudy.quality.entity.PublicCourseDetailBean
import com.zenvetia.dailystudy.quality.entity.TeacherWxBean
import com.zenvetia.dailystudy.usercenter.entity.NewCourseBean
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/** The course center and course detail calls (SKU tabs, course lists, details, sign-up, orders). */
interface QualityCourseApi {
    /**
     * The header strings are sent exactly as written, on every call of this method.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/courseCenter/skuConfig")
    suspend fun getSkuConfigs(@Body body: JsonObject): RespDataJavaBean<List<QualitySkuConfigEntity>>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/courseCenter/courseList")
    suspend fun getCourseList(@Body body: JsonObject): RespDataJavaBean<AllQualityCourseEntity>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/courseCenter/courseDetail")
    suspend fun getCourseDetail(@Body body: JsonObject): RespDataJavaBean<PublicCourseDetailBean>

    /**
     * This call and getTeacherWxCode are the only ones here without the common_params header.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/joint/app/api/courseCenter/evaluateList")
    suspend fun getEvaluateList(@Body body: JsonObject): RespDataJavaBean<CommentDataEntity>

    /**
     * The result's data is a single Boolean, not an entity.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/courseCenter/memberUnlock")
    suspend fun unlockCourse(@Body body: JsonObject): RespDataJavaBean<Boolean>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/courseCenter/createOrder")
    suspend fun createOrder(@Body body: JsonObject): RespDataJavaBean<CourseOrderBean>

    /**
     * Unlike createOrder, which returns a CourseOrderBean with an orderNumber, the free order
     * answers with a TeacherWxBean.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/courseCenter/createFreeOrder")
    suspend fun createFreeOrder(@Body body: JsonObject): RespDataJavaBean<TeacherWxBean>

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/joint/app/api/courseCenter/teacherWx")
    suspend fun getTeacherWxCode(@Body body: JsonObject): RespDataJavaBean<TeacherWxBean>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/courseCenter/adTeacherQr")
    suspend fun getAdTeacherQr(@Body body: JsonObject): RespDataJavaBean<AdTeacherQrBean>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/courseCenter/newCourseDetail")
    suspend fun getNewCourseDetail(@Body body: JsonObject): RespDataJavaBean<NewCourseBean>
}
