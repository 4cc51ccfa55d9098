/*
 * Exposes StudyApi as a Kotlin object, so callers reach the endpoints without building Retrofit
 * themselves. Each override forwards its arguments unchanged to api, the proxy Retrofit builds
 * from the StudyApi interface, and returns that call's result. The object holds no state besides
 * api, which is created during the object's first initialization. Because the object implements
 * StudyApi, code typed against the interface can take this object or any other implementation. If
 * creating api throws during that initialization, the JVM reports it as
 * ExceptionInInitializerError, and later accesses to the object then fail with
 * NoClassDefFoundError.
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
import network.ApiServiceFactory
import java.util.ArrayList
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

// Singleton that forwards every call to the Retrofit-created StudyApi.
object StudyApiClient : StudyApi {
    /**
     * Built once, on the first access of StudyApiClient, so ApiServiceFactory.retrofit must be
     * ready before any call here. Requests are made by this proxy from the StudyApi declarations,
     * so keep the annotations below identical to those.
     */
    private val api: StudyApi = ApiServiceFactory.retrofit.create(StudyApi::class.java)

    /**
     * No forwarding method catches anything, so a non-2xx status surfaces as
     * retrofit2.HttpException and network failures as IOException, thrown from the suspension
     * point into the caller's coroutine. Cancelling that coroutine cancels the underlying call.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("joint/app/api/task/list")
    override suspend fun getTaskList(@Body body: JsonObject): RespDataJavaBean<TaskNewResultEntity> = api.getTaskList(body)

    /**
     * The request is built from StudyApi's declaration of this method, reached through api, so the
     * path and headers on that declaration decide what is sent.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/config/getCourseAfterInfo")
    override suspend fun getCourseAfterInfo(@Body body: JsonObject): RespDataJavaBean<AfterClassInfoEntity> = api.getCourseAfterInfo(body)

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/sunlandsPro/liveStatus")
    override suspend fun getLiveStatus(@Body body: JsonObject): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<List<CourseStatusBean>> = api.getLiveStatus(body)

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/stApi/sartreApp/study/findCourseByRound2")
    override suspend fun findCourseByRound(@Body body: JsonObject): RespDataJavaBean<FormalCourseBean> = api.findCourseByRound(body)

    /**
     * The return type is inferred from api.getTodayCourseList, so changing StudyApi's declared
     * type changes this override along with it and moves any resulting compile errors to callers.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/normal/todayCourse/list")
    override suspend fun getTodayCourseList(@Body body: JsonObject) = api.getTodayCourseList(body)

    @Headers("gateway:1", "Unsafe: True", "common_params: brandId")
    @POST("/stApi/sartreApp/userQuestion/saveAnswer")
    override suspend fun saveAnswer(@Body body: JsonObject): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<QuestionJudgementDataObject> = api.saveAnswer(body)

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/joint/app/api/play/getLiveRoomStatusList")
    override suspend fun getLiveRoomStatusList(@Body body: JSONObject): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<List<CourseStatusBean>> = api.getLiveRoomStatusList(body)

    /**
     * An override cannot restate a default value but inherits StudyApi's. So
     * StudyApiClient.getTrailClassList() with no argument computes userId from UserManager at that
     * moment and passes it on to api.
     */
    @GET("/joint/app/api/studentStudy/experienceCourse/list")
    @Headers("gateway: 1", "Unsafe: True")
    override suspend fun getTrailClassList(@Query("userId") userId: Int): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<List<LearnTrailClassBean>> = api.getTrailClassList(userId)

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/userQuestion/preview")
    override suspend fun previewQuestions(@Body body: JsonObject): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<ArrayList<QuestionBankWrapperDataObject>> = api.previewQuestions(body)

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/userQuestion/list")
    override suspend fun getQuestionList(@Body body: JsonObject): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<QuestionResponseDataObject> = api.getQuestionList(body)

    /**
     * There are no arguments to forward, and each call still issues a fresh request because
     * nothing here caches the returned Long.
     */
    @GET("/joint/app/api/config/freeStudySystemTime")
    @Headers("gateway: 1", "Unsafe: True")
    override suspend fun getFreeStudySystemTime(): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<Long> = api.getFreeStudySystemTime()

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/userQuestion/restart")
    override suspend fun restartQuestion(@Body body: JsonObject): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<QuestionRestartDataObject> = api.restartQuestion(body)

    /**
     * Passes the org.json.JSONObject through as is and returns the JSONArray payload without
     * parsing it into beans.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/normal/judge")
    override suspend fun judge(@Body body: JSONObject): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<org.json.JSONArray> = api.judge(body)

    @GET("/stApi/sartreApp/study/checkSubscribeForUserId")
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    override suspend fun checkSubscribe(): RespDataJavaBean<Boolean> = api.checkSubscribe()

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/productOrder/queryValidOrderBySku")
    override suspend fun queryValidOrderBySku(@Body body: JsonObject): RespDataJavaBean<TrialCourseAllBean> = api.queryValidOrderBySku(body)

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/study/package/live/info")
    override suspend fun getPackageLiveInfo(@Body body: JsonObject): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<List<CourseStatusBean>> = api.getPackageLiveInfo(body)

    /**
     * Inherits the userId default from StudyApi, as getTrailClassList does, so calling it with no
     * argument uses the current UserManager id.
     */
    @GET("/joint/api/studentStudy/getPublicCourseSkuId")
    @Headers("gateway: 1", "Unsafe: True")
    override suspend fun getPublicCourseSku(@Query("userId") userId: Int): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<List<PublicClassSkuBean>> = api.getPublicCourseSku(userId)

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/material/database/query")
    override suspend fun queryMaterialDatabase(@Body body: JsonObject): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<List<CourseDataEntity>> = api.queryMaterialDatabase(body)

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/courseRound/courseTypeList")
    override suspend fun getCourseTypeList(@Body body: JsonObject): RespDataJavaBean<ArrayList<CourseTypeBean>> = api.getCourseTypeList(body)

    /**
     * Both parameters are forwarded in the same order. With the inherited userId default, a call
     * such as getPublicClassList(skuId = 3) still works on this object.
     */
    @GET("/joint/app/api/studentStudy/getPublicCourseList")
    @Headers("gateway: 1", "Unsafe: True")
    override suspend fun getPublicClassList(@Query("userId") userId: Int, @Query("skuId") skuId: Int): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<List<PublicClassBean>> = api.getPublicClassList(userId, skuId)

    /**
     * The inferred return type is StudyRecordResponse, taken from api.recordStudy, not a
     * RespDataJavaBean.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/study/studyRecord")
    override suspend fun recordStudy(@Body body: JsonObject) = api.recordStudy(body)

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/stApi/sartreApp/study/formalClasses")
    override suspend fun getFormalClasses(@Body body: JsonObject): RespDataJavaBean<FormalClassesEntity> = api.getFormalClasses(body)

    /**
     * Forwards the org.json body and returns the raw JSONObject payload without reading it.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/joint/app/study/experience/lock")
    override suspend fun lockExperience(@Body body: JSONObject): RespDataJavaBean<JSONObject> = api.lockExperience(body)

    /**
     * roundId reaches api unchanged; a zero or negative value is not checked here and goes into
     * the query string as given.
     */
    @GET("/stApi/sartreApp/common/checkStudyPunch")
    @Headers("gateway: 1", "Unsafe: True")
    override suspend fun checkStudyPunch(@Query("roundId") roundId: Int): RespDataJavaBean<StudyPunchBean> = api.checkStudyPunch(roundId)

    /**
     * Returns the String payload unparsed, exactly as the converter produced it.
     */
    @GET("/stApi/sartreApp/study/classSubscribeRecord")
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    override suspend fun getClassSubscribeRecord(): RespDataJavaBean<String> = api.getClassSubscribeRecord()

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/config/getCourseBeforeInfo")
    override suspend fun getCourseBeforeInfo(@Body body: JsonObject): RespDataJavaBean<BeforeClassInfoEntity> = api.getCourseBeforeInfo(body)

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/study/getAppletsShareVo")
    override suspend fun getAppletsShareVo(@Body body: JsonObject): RespDataJavaBean<WxMiniBean> = api.getAppletsShareVo(body)

    /**
     * StudyApi methods have no bodies, so any method added there must also get an override here,
     * or this object no longer compiles.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/stApi/sartreApp/study/findCourseByDate")
    override suspend fun findCourseByDate(@Body body: JsonObject): RespDataJavaBean<FormalCourseBean> = api.findCourseByDate(body)
}
