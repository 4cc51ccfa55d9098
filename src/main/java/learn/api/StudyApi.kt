/*
 * Declares the study endpoints as Retrofit suspend functions, so a proxy from Retrofit.create
 * turns each call into one HTTP request and suspends until the converted response arrives. Most
 * calls POST a JSON body that the caller builds, while the GET calls take query parameters or
 * none. Every method sends the static gateway and Unsafe headers, and some add a common_params
 * header naming userId or brandId. Results come back wrapped in RespDataJavaBean, except
 * recordStudy, which returns StudyRecordResponse directly.
 */
package learn.api

import com.google.gson.JsonObject
import com.zenvetia.calligraphy.customtab.CourseTypeBean
import com.zenvetia.calligraphy.customtab.PublicClassSkuBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.dailystudy.learn.entity.AfterClassInfoEntity
import com.zenvetia.dailystudy.learn.entity.BeforeClassInfoEntity
import com.zenvetia.dailystudy.learn.entity.CourseDataEntity
import com.zenvetia.dailystudy.learn.entity.CourseStatusBean
import com.zenvetia.dailystudy.learn.entity.FormalClassesEntity
import com.zenvetia.dailystudy.learn.entity.FormalCourseBean
import com.zenvetia.dailystudy.learn.entity.LearnTrailClassBean
import com.zenvetia.dailystudy.learn.entity.PublicClassBean
import com.zenvetia.dailystudy.learn.entity.StudyPunchBean
import com.zenvetia.dailystudy.learn.entity.TaskNewResultEntity
import com.zenvetia.dailystudy.learn.entity.TrialCourseAllBean
import com.zenvetia.dailystudy.learn.entity.WxMiniBean
import com.zenvetia.dailystudy.learn.question.QuestionJudgementDataObject
import com.zenvetia.dailystudy.learn.question.QuestionResponseDataObject
import com.zenvetia.dailystudy.learn.question.QuestionRestartDataObject
import com.zenvetia.dailystudy.learn.ui.QuestionBankWrapperDataObject
import com.zenvetia.dailystudy.learn.ui.TodayCourseListDataObject
import data.StudyRecordResponse
import user.UserManager
import java.util.ArrayList
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Failures are not returned as values. For suspend functions like these, Retrofit throws
 * HttpException on a non-2xx status and rethrows I/O errors at the suspension point, so callers
 * need their own try/catch.
 */
interface StudyApi {
    /**
     * The path has no leading slash, so Retrofit resolves it against the full base URL. With a
     * base ending in /v1/, the request goes to /v1/joint/app/api/task/list, whereas the
     * slash-prefixed paths here replace the base path and start from the host root.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("joint/app/api/task/list")
    suspend fun getTaskList(@Body body: JsonObject): RespDataJavaBean<TaskNewResultEntity>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/config/getCourseAfterInfo")
    suspend fun getCourseAfterInfo(@Body body: JsonObject): RespDataJavaBean<AfterClassInfoEntity>

    /**
     * Returns a list of CourseStatusBean; getLiveRoomStatusList and getPackageLiveInfo return the
     * same element type from other paths, so all three results share one shape.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/sunlandsPro/liveStatus")
    suspend fun getLiveStatus(@Body body: JsonObject): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<List<CourseStatusBean>>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/stApi/sartreApp/study/findCourseByRound2")
    suspend fun findCourseByRound(@Body body: JsonObject): RespDataJavaBean<FormalCourseBean>

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/normal/todayCourse/list")
    suspend fun getTodayCourseList(@Body body: JsonObject): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<List<TodayCourseListDataObject>>

    /**
     * The header is written gateway:1 without a space, but Retrofit splits each header at the
     * first colon and trims the value, so it sends the same header as gateway: 1. This is the only
     * call here whose common_params names brandId.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params: brandId")
    @POST("/stApi/sartreApp/userQuestion/saveAnswer")
    suspend fun saveAnswer(@Body body: JsonObject): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<QuestionJudgementDataObject>

    /**
     * Takes org.json.JSONObject, not Gson JsonObject, so the body is serialized by whichever
     * registered converter first accepts that type; judge and lockExperience do the same.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/joint/app/api/play/getLiveRoomStatusList")
    suspend fun getLiveRoomStatusList(@Body body: JSONObject): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<List<CourseStatusBean>>

    /**
     * The userId default is evaluated on every call that omits it, so it reads UserManager at call
     * time and is sent as the userId query parameter. A caller can pass another id instead.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @GET("/joint/app/api/studentStudy/experienceCourse/list")
    suspend fun getTrailClassList(@Query("userId") userId: Int = UserManager.getInstance().getUserId().toInt()): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<List<LearnTrailClassBean>>

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/userQuestion/preview")
    suspend fun previewQuestions(@Body body: JsonObject): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<ArrayList<QuestionBankWrapperDataObject>>

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/userQuestion/list")
    suspend fun getQuestionList(@Body body: JsonObject): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<QuestionResponseDataObject>

    /**
     * Has no parameters and no common_params header, so the request carries only the path and the
     * two static headers, and the payload is a bare Long.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @GET("/joint/app/api/config/freeStudySystemTime")
    suspend fun getFreeStudySystemTime(): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<Long>

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/userQuestion/restart")
    suspend fun restartQuestion(@Body body: JsonObject): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<QuestionRestartDataObject>

    /**
     * The payload is an untyped org.json.JSONArray, so callers read its elements by index and key
     * themselves.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/normal/judge")
    suspend fun judge(@Body body: JSONObject): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<org.json.JSONArray>

    /**
     * A GET with no arguments, so the query string is empty and only the headers accompany the
     * path.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @GET("/stApi/sartreApp/study/checkSubscribeForUserId")
    suspend fun checkSubscribe(): RespDataJavaBean<Boolean>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/productOrder/queryValidOrderBySku")
    suspend fun queryValidOrderBySku(@Body body: JsonObject): RespDataJavaBean<TrialCourseAllBean>

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/study/package/live/info")
    suspend fun getPackageLiveInfo(@Body body: JsonObject): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<List<CourseStatusBean>>

    /**
     * Uses the same call-time userId default as getTrailClassList; note that this path starts with
     * /joint/api rather than /joint/app/api.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @GET("/joint/api/studentStudy/getPublicCourseSkuId")
    suspend fun getPublicCourseSku(@Query("userId") userId: Int = UserManager.getInstance().getUserId().toInt()): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<List<PublicClassSkuBean>>

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/material/database/query")
    suspend fun queryMaterialDatabase(@Body body: JsonObject): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<List<CourseDataEntity>>

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/courseRound/courseTypeList")
    suspend fun getCourseTypeList(@Body body: JsonObject): RespDataJavaBean<ArrayList<CourseTypeBean>>

    /**
     * userId has a default but comes before the required skuId, so callers who keep the default
     * must name skuId. For example, getPublicClassList(skuId = 12) sends the UserManager id as
     * userId and 12 as skuId in the query string.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @GET("/joint/app/api/studentStudy/getPublicCourseList")
    suspend fun getPublicClassList(@Query("userId") userId: Int = UserManager.getInstance().getUserId().toInt(), @Query("skuId") skuId: Int): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<List<PublicClassBean>>

    /**
     * Returns StudyRecordResponse itself rather than a RespDataJavaBean wrapper, so callers read
     * it through that type's own members.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/study/studyRecord")
    suspend fun recordStudy(@Body body: JsonObject): StudyRecordResponse

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/stApi/sartreApp/study/formalClasses")
    suspend fun getFormalClasses(@Body body: JsonObject): RespDataJavaBean<FormalClassesEntity>

    /**
     * Both the body and the payload are org.json.JSONObject, so the caller gets the raw object
     * back and extracts fields by key.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/joint/app/study/experience/lock")
    suspend fun lockExperience(@Body body: JSONObject): RespDataJavaBean<JSONObject>

    /**
     * roundId goes into the query string, so a call with 7 requests checkStudyPunch?roundId=7.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @GET("/stApi/sartreApp/common/checkStudyPunch")
    suspend fun checkStudyPunch(@Query("roundId") roundId: Int): RespDataJavaBean<StudyPunchBean>

    /**
     * The payload is a plain String rather than a bean, so any structure inside it must be parsed
     * by the caller.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @GET("/stApi/sartreApp/study/classSubscribeRecord")
    suspend fun getClassSubscribeRecord(): RespDataJavaBean<String>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/config/getCourseBeforeInfo")
    suspend fun getCourseBeforeInfo(@Body body: JsonObject): RespDataJavaBean<BeforeClassInfoEntity>

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/study/getAppletsShareVo")
    suspend fun getAppletsShareVo(@Body body: JsonObject): RespDataJavaBean<WxMiniBean>

    /**
     * Returns FormalCourseBean, the same type as findCourseByRound, so the results of both calls
     * can be handled by shared code.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/stApi/sartreApp/study/findCourseByDate")
    suspend fun findCourseByDate(@Body body: JsonObject): RespDataJavaBean<FormalCourseBean>
}
