/*
 * Declares the Retrofit contract behind the bbs screens: each suspend method maps to one fixed
 * HTTP call with static headers, and Retrofit builds the implementation at runtime. POST methods
 * send a caller-built JSON object as the body, while GET methods send query parameters. Every
 * method returns the decoded body, almost always wrapped in RespDataJavaBean with a typed payload.
 * The methods share no state, so they can be called in any order and each call is a separate
 * request. Because each method is suspend and returns the body type directly, a non-2xx status
 * throws retrofit2.HttpException and a transport failure throws an IOException, which the calling
 * coroutine has to catch; a 2xx reply with no body also throws, because the declared return types
 * are non-null.
 */
package com.zenvetia.calligraphy.ui.bbs

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJsonObj
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseDataObject
import com.zenvetia.calligraphy.ui.bbs.checkin.DailyCheckInDataObject
import com.zenvetia.calligraphy.ui.bbs.classwork.ChapterInfoDataObject
import com.zenvetia.calligraphy.ui.bbs.classwork.ClassWorkEntityObject
import com.zenvetia.calligraphy.ui.bbs.classwork.ClassWorkSubmitStatusEntityObject
import com.zenvetia.calligraphy.ui.bbs.home.homefocus.HomeFocusListEntityObject
import com.zenvetia.calligraphy.ui.bbs.home.homeprime.HotTopicDataObject
import com.zenvetia.calligraphy.ui.bbs.home.homeprime.SkuVipInfoDataObject
import com.zenvetia.calligraphy.ui.bbs.makepic.MakePicMainBannerDataObject
import com.zenvetia.calligraphy.ui.bbs.mycomment.receive.PostCommentBean
import com.zenvetia.calligraphy.ui.bbs.mywork.MyWorkTypeDataObject
import com.zenvetia.calligraphy.ui.bbs.mywork.NoteCourseDataObject
import com.zenvetia.calligraphy.ui.bbs.note.OpenAndFreeClassDetailDataObject
import com.zenvetia.calligraphy.ui.bbs.note.PaidClassDetailDataObject
import com.zenvetia.calligraphy.ui.bbs.page.PagePathDataObject
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingCategoryResponseDataObject
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingDetailDataObject
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingHomeDataObject
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingMainRecommendCategoryDataObject
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingOtherWatchingDataObject
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingPraiseCommentCountDataObject
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingSearchDataObject
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingSortResultDataObject
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingVipDataObject
import com.zenvetia.calligraphy.ui.bbs.painting.StudentPaintingDataObject
import com.zenvetia.calligraphy.ui.bbs.painting.quiz.QuizJudgementDataObject
import com.zenvetia.calligraphy.ui.bbs.painting.quiz.QuizResponseDataObject
import com.zenvetia.calligraphy.ui.bbs.painting.quiz.QuizResultDataObject
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListEntityObject
import com.zenvetia.calligraphy.ui.bbs.postdetail.CommentListEntityObject
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostCourseDataObject
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailEntityObject
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostPraiseListEntityObject
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostReportDataObject
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostSubCommentEntityObject
import com.zenvetia.calligraphy.ui.bbs.postdetail.VideoExtInfo
import com.zenvetia.calligraphy.ui.bbs.topic.TopicDetailDataObject
import com.zenvetia.calligraphy.ui.bbs.user.TaskDetailDataObject
import com.zenvetia.calligraphy.ui.bbs.user.UserPageProfileEntityObject

import org.json.JSONObject

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface BbsApiService {

    /**
     * judgePainting posts a caller-built Gson JsonObject. The converter on the Retrofit instance
     * serializes it, so nothing here checks its field names or types; they have to match what the
     * endpoint expects.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params: brandId")
    @POST("/miniMallFreeStudy/painting/judgment")
    suspend fun judgePainting(
        @Body body: JsonObject,
    ): RespDataJavaBean<QuizJudgementDataObject>

    /**
     * Annotation order does not matter to Retrofit. This GET takes no parameters and, unlike most
     * painting GETs here, carries no common_params header; its payload is a plain list of strings.
     */
    @GET("/miniMallFreeStudy/painting/getBackgroundMusic")
    @Headers("gateway: 1", "Unsafe: True")
    suspend fun getBackgroundMusic(
    ): RespDataJavaBean<List<String>>

    /**
     * This is a parameterless GET, so the request differs between calls only by its headers.
     */
    @GET("/miniMallFreeStudy/painting/categoryChannel")
    @Headers("gateway: 1", "Unsafe: True", "common_params: brandId")
    suspend fun getPaintingCategoryChannel(
    ): RespDataJavaBean<PaintingSortResultDataObject>

    /**
     * brandId is sent explicitly as a query parameter and is also named in the common_params
     * header. Retrofit appends query parameters in declared order: opusId=12, brandId="b",
     * userId=7 yields opusId=12&brandId=b&userId=7.
     */
    @GET("/miniMallFreeStudy/miniMallFreeStudy/painting/info")
    @Headers("gateway: 1", "Unsafe: True", "common_params:brandId")
    suspend fun getPaintingInfo(
        @Query("opusId") opusId: Int,
        @Query("brandId") brandId: String,
        @Query("userId") userId: Int
    ): RespDataJavaBean<PaintingDetailDataObject>

    /**
     * It is the only method here returning RespDataJsonObj instead of RespDataJavaBean, so callers
     * unwrap its result differently from every other call. Both query values are non-null Ints and
     * are always sent.
     */
    @GET("/miniMallFreeStudy/painting/recordBrowseHistory")
    @Headers("gateway: 1", "Unsafe: True", "common_params: brandId")
    suspend fun recordBrowseHistory(
        @Query("opusId") opusId: Int,
        @Query("userId") userId: Int,
    ): RespDataJsonObj

    /**
     * There is no input beyond the headers, so any variation in the returned Int comes from the
     * server.
     */
    @GET("/miniMallFreeStudy/painting/randomPaintingId")
    @Headers("gateway: 1", "Unsafe: True", "common_params: brandId")
    suspend fun getRandomPaintingId(
    ): RespDataJavaBean<Int>

    /**
     * It has the same header set and Gson body type as judgePainting, but the reply decodes into
     * QuizResultDataObject.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params: brandId")
    @POST("/miniMallFreeStudy/painting/checkCorrectRate")
    suspend fun checkCorrectRate(
        @Body body: JsonObject,
    ): RespDataJavaBean<QuizResultDataObject>

    /**
     * The body is an org.json JSONObject, not Gson's JsonObject; getTaskDetailInfo is the only
     * other such method. Callers build it with the org.json API, and how it becomes request bytes
     * depends on the converter registered on the Retrofit instance.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/joint/integral/autoFinishTask")
    suspend fun autoFinishTask(
        @Body body: JSONObject,
    ): RespDataJavaBean<Int>

    @GET("/miniMallFreeStudy/frame/banner/list")
    @Headers("gateway: 1", "Unsafe: True", "common_params: brandId")
    suspend fun getMakePicBanners(
    ): RespDataJavaBean<List<MakePicMainBannerDataObject>>

    /**
     * taskDetailId is a non-null Int, so Retrofit always adds it to the query. Here common_params
     * carries "painting" rather than brandId.
     */
    @GET("/joint/api/sp/getChapterInfo")
    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    suspend fun getChapterInfo(
        @Query("taskDetailId") taskDetailId: Int,
    ): RespDataJavaBean<ChapterInfoDataObject>

    /**
     * It takes an org.json JSONObject like autoFinishTask, and the payload decodes into
     * VideoExtInfo.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/joint/social/task/selectTaskDetailInfo")
    suspend fun getTaskDetailInfo(
        @Body body: JSONObject,
    ): RespDataJavaBean<VideoExtInfo>

    /**
     * No page number appears in the signature. Any paging fields go inside the JsonObject body, so
     * the caller tracks which page comes next and each call returns a single
     * PageResponseDataObject page.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params: userId,painting")
    @POST("/joint/social/task/recommendTaskList")
    suspend fun getRecommendTaskList(
        @Body body: JsonObject,
    ): RespDataJavaBean<PageResponseDataObject<PostListEntityObject>>

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/joint/social/column/taskList")
    suspend fun getColumnTaskList(
        @Body body: JsonObject,
    ): RespDataJavaBean<PageResponseDataObject<PostListEntityObject>>

    /**
     * The response type is written fully qualified instead of imported. PageResponseDataObject,
     * used across this interface, has no import and so resolves from this same package.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/joint/social/column/info")
    suspend fun getColumnInfo(
        @Body body: JsonObject,
    ): RespDataJavaBean<com.zenvetia.calligraphy.ui.bbs.column.bean.ColumnInfoBean>

    @Headers("gateway: 1", "Unsafe: True", "common_params: brandId")
    @POST("/miniMallFreeStudy/miniMallFreeStudy/painting/homePage")
    suspend fun getPaintingHomePage(
        @Body body: JsonObject,
    ): RespDataJavaBean<PaintingHomeDataObject>


    @Headers("gateway:1", "Unsafe: True", "common_params: brandId")
    @POST("/miniMallFreeStudy/miniMallFreeStudy/painting/categoryScreen")
    suspend fun getPaintingCategoryScreen(
    ): RespDataJavaBean<PaintingCategoryResponseDataObject>

    @Headers("gateway:1", "Unsafe: True", "common_params:brandId")
    @POST("/miniMallFreeStudy/painting/homePaintingCategory")
    suspend fun getHomePaintingCategories(
    ): RespDataJavaBean<List<PaintingMainRecommendCategoryDataObject>>

    /**
     * It returns the same page type as getBrowseHistory and getPaintingList, so results from the
     * three calls can be handled by one code path.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params: brandId")
    @POST("/miniMallFreeStudy/painting/homePaintingList")
    suspend fun getHomePaintingList(
        @Body body: JsonObject,
    ): RespDataJavaBean<PageResponseDataObject<PaintingSearchDataObject>>

    /**
     * Unlike the paged task lists, the payload is a bare List, so there is no paging wrapper to
     * read.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params: userId,painting")
    @POST("/joint/social/task/selectUserSubmitTaskList")
    suspend fun getUserSubmitTaskList(
        @Body body: JsonObject,
    ): RespDataJavaBean<List<MyWorkTypeDataObject>>


    @Headers("gateway:1", "Unsafe: True", "common_params: brandId")
    @POST("/miniMallFreeStudy/painting/browseHistory")
    suspend fun getBrowseHistory(
        @Body body: JsonObject,
    ): RespDataJavaBean<PageResponseDataObject<PaintingSearchDataObject>>

    /**
     * This GET returns a Boolean payload keyed only by the userId query.
     */
    @GET("/miniMallFreeStudy/painting/isComplete")
    @Headers("gateway: 1", "Unsafe: True", "common_params: brandId")
    suspend fun isPaintingComplete(
        @Query("userId") userId: Int,
    ): RespDataJavaBean<Boolean>

    @Headers("gateway:1", "Unsafe: True", "common_params:brandId")
    @POST("/miniMallFreeStudy/miniMallFreeStudy/painting/confirmStudyOpus")
    suspend fun confirmStudyOpus(
        @Body body: JsonObject,
    ): RespDataJavaBean<Boolean>

    /**
     * Although the call is a POST, the reply is a page of PostListEntityObject items, the same
     * item type as the social task lists.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params:brandId")
    @POST("/miniMallFreeStudy/painting/studentCopyImage")
    suspend fun copyStudentImage(
        @Body body: JsonObject,
    ): RespDataJavaBean<PageResponseDataObject<PostListEntityObject>>

    @Headers("gateway:1", "Unsafe: True", "common_params: brandId")
    @POST("/miniMallFreeStudy/miniMallFreeStudy/painting/list")
    suspend fun getPaintingList(
        @Body body: JsonObject,
    ): RespDataJavaBean<PageResponseDataObject<PaintingSearchDataObject>>

    @Headers("gateway:1", "Unsafe: True", "common_params: brandId")
    @POST("/miniMallFreeStudy/painting/opusQuestionList")
    suspend fun getOpusQuestionList(
        @Body body: JsonObject,
    ): RespDataJavaBean<QuizResponseDataObject>



    /**
     * Here skuId is an Int, while getAdTaskShow takes skuId as a String, so callers convert
     * accordingly.
     */
    @GET("/miniMallFreeStudy/memberInfo/isVipProduct")
    @Headers("gateway: 1", "Unsafe: True", "common_params: brandId")
    suspend fun isVipProduct(
        @Query("skuId") skuId: Int,
    ): RespDataJavaBean<Boolean>

    @Headers("gateway: 1", "Unsafe: True", "common_params: brandId")
    @POST("/miniMallFreeStudy/miniMallFreeStudy/memberInfo/isVip")
    suspend fun isVipMember(
        @Body body: JsonObject,
    ): RespDataJavaBean<PaintingVipDataObject>

    /**
     * The body-driven lookup decodes into SkuVipInfoDataObject, whereas isVipMember decodes into
     * PaintingVipDataObject.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: brandId")
    @POST("/miniMallFreeStudy/miniMallFreeStudy/memberInfo/vipByUsers")
    suspend fun getVipByUsers(
        @Body body: JsonObject,
    ): RespDataJavaBean<SkuVipInfoDataObject>

    /**
     * Each page holds CommentListEntityObject items. pushComment returns that same type, so a
     * newly posted comment can be placed into a loaded page without conversion.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/interactive/findAllComment")
    suspend fun findAllComments(
        @Body body: JsonObject,
    ): RespDataJavaBean<PageResponseDataObject<CommentListEntityObject>>

    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/app/skipUrl/getPagePath")
    suspend fun getPagePath(
        @Body body: JsonObject,
    ): RespDataJavaBean<PagePathDataObject>

    /**
     * userId is nullable, and Retrofit omits a query parameter whose value is null. skuId "A" with
     * userId null sends only skuId=A, while userId 5 sends skuId=A&userId=5.
     */
    @GET("/joint/app/ad/task/show")
    @Headers("gateway:1", "Unsafe: True", "common_params: userId,painting")
    suspend fun getAdTaskShow(
        @Query("skuId") skuId: String,
        @Query("userId") userId: Int?
    ): RespDataJavaBean<PostCourseDataObject>

    /**
     * getClassWorkInfo and getCourseInfo post to the same path with the same headers. The only
     * difference is the type the reply is decoded into: ClassWorkEntityObject here,
     * TaskDetailDataObject below.
     */
    @Headers("gateway:1", "Unsafe: True")
    @POST("/stApi/sartreApp/courseRound/courseInfo")
    suspend fun getClassWorkInfo(
        @Body body: JsonObject,
    ): RespDataJavaBean<ClassWorkEntityObject>

    @Headers("gateway:1", "Unsafe: True")
    @POST("/stApi/sartreApp/courseRound/courseInfo")
    suspend fun getCourseInfo(
        @Body body: JsonObject,
    ): RespDataJavaBean<TaskDetailDataObject>

    /**
     * This POST returns PaidClassDetailDataObject, while getCourseDetail below uses a GET with
     * query parameters and returns OpenAndFreeClassDetailDataObject.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params: userId,painting")
    @POST("/stApi/sartreApp/courseRound/courseDetail")
    suspend fun getPaidClassDetail(
        @Body body: JsonObject,
    ): RespDataJavaBean<PaidClassDetailDataObject>

    /**
     * All six query values are non-null Ints, so every one is always sent, in declared order. For
     * example, 1, 2, 3, 4, 0, 9 gives
     * userId=1&liveId=2&courseId=3&classId=4&courseType=0&taskDetailId=9.
     */
    @GET("/joint/app/api/studentStudy/getCourseDetail")
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId,painting")
    suspend fun getCourseDetail(
        @Query("userId") userId: Int,
        @Query("liveId") liveId: Int,
        @Query("courseId") courseId: Int,
        @Query("classId") classId: Int,
        @Query("courseType") courseType: Int,
        @Query("taskDetailId") taskDetailId: Int,
    ): RespDataJavaBean<OpenAndFreeClassDetailDataObject>

    @Headers("gateway:1", "Unsafe: True", "common_params: userId,painting")
    @POST("/joint/social/task/selectNoteCourseList")
    suspend fun getNoteCourseList(
        @Body body: JsonObject,
    ): RespDataJavaBean<PageResponseDataObject<NoteCourseDataObject>>

    /**
     * No common_params header is attached here; the reply is just a Boolean.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/joint/drainage/experience/signUp/add")
    suspend fun addExperienceSignUp(
        @Body body: JsonObject,
    ): RespDataJavaBean<Boolean>

    /**
     * The submit status comes back as ClassWorkSubmitStatusEntityObject rather than a plain
     * Boolean.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/task/isSubmit")
    suspend fun isTaskSubmitted(
        @Body body: JsonObject,
    ): RespDataJavaBean<ClassWorkSubmitStatusEntityObject>

    /**
     * getStudentTaskList and getStuTaskList share headers, body type and page type but hit
     * different path segments, so callers choose by endpoint, not by signature.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/task/studentTaskList")
    suspend fun getStudentTaskList(
        @Body body: JsonObject,
    ): RespDataJavaBean<PageResponseDataObject<PostListEntityObject>>

    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/interactive/stuTaskList")
    suspend fun getStuTaskList(
        @Body body: JsonObject,
    ): RespDataJavaBean<PageResponseDataObject<PostListEntityObject>>

    /**
     * This is one of the few paged task lists sent without a common_params header.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/joint/social/task2/activityList")
    suspend fun getActivityList(
        @Body body: JsonObject,
    ): RespDataJavaBean<PageResponseDataObject<PostListEntityObject>>

    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/task/classTaskList")
    suspend fun getClassTaskList(
        @Body body: JsonObject,
    ): RespDataJavaBean<PageResponseDataObject<PostListEntityObject>>

    /**
     * Liking and cancelling are separate endpoints. Nothing in this interface records which state
     * a post is in, so the caller decides which one to call.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/interactive/likeTask")
    suspend fun likeTask(
        @Body body: JsonObject,
    ): RespDataJavaBean<Boolean>

    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/interactive/cancelLikeTask")
    suspend fun cancelLikeTask(
        @Body body: JsonObject,
    ): RespDataJavaBean<Boolean>

    /**
     * clickAttention and cancelAttention form the same kind of pair as the like calls, each
     * answering with a Boolean.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/interactive/clickAttention")
    suspend fun clickAttention(
        @Body body: JsonObject,
    ): RespDataJavaBean<Boolean>

    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/interactive/cancelAttention")
    suspend fun cancelAttention(
        @Body body: JsonObject,
    ): RespDataJavaBean<Boolean>

    /**
     * This GET returns counts in PaintingPraiseCommentCountDataObject and carries no common_params
     * header.
     */
    @GET("/joint/social/masterpiece/selectTaskRecordCount")
    @Headers("gateway: 1", "Unsafe: True")
    suspend fun getTaskRecordCount(
        @Query("opusId") opusId: Int,
        @Query("userId") userId: Int,
    ): RespDataJavaBean<PaintingPraiseCommentCountDataObject>

    /**
     * The payload is typed Any, so no response shape is fixed here. reduceRewardNumber is declared
     * the same way.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params: brandId")
    @POST("/miniMallFreeStudy/painting/addRewardNumber")
    suspend fun addRewardNumber(
        @Body body: JsonObject,
    ): RespDataJavaBean<Any>

    @Headers("gateway:1", "Unsafe: True", "common_params: brandId")
    @POST("/miniMallFreeStudy/painting/reduceRewardNumber")
    suspend fun reduceRewardNumber(
        @Body body: JsonObject,
    ): RespDataJavaBean<Any>

    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/interactive/pushComment")
    suspend fun pushComment(
        @Body body: JsonObject,
    ): RespDataJavaBean<CommentListEntityObject>

    /**
     * The reply is a single PostSubCommentEntityObject, the same item type that getMultiComments
     * lists, but this call names "painting" in common_params while getMultiComments names brandId.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/interactive/pusMultiComment")
    suspend fun pushMultiComment(
        @Body body: JsonObject,
    ): RespDataJavaBean<PostSubCommentEntityObject>

    @Headers("gateway:1", "Unsafe: True", "common_params:brandId")
    @POST("/joint/social/interactive/selectMultiComment")
    suspend fun getMultiComments(
        @Body body: JsonObject,
    ): RespDataJavaBean<List<PostSubCommentEntityObject>>

    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/interactive/thumbsupComment")
    suspend fun thumbsUpComment(
        @Body body: JsonObject,
    ): RespDataJavaBean<Boolean>

    /**
     * It pairs with thumbsUpComment; the caller picks which of the two to send.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/interactive/cancelThumbsupComment")
    suspend fun cancelThumbsUpComment(
        @Body body: JsonObject,
    ): RespDataJavaBean<Boolean>

    /**
     * Each page holds HomeFocusListEntityObject items rather than the PostListEntityObject used by
     * most task lists.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/interactive/recommendList")
    suspend fun getRecommendList(
        @Body body: JsonObject,
    ): RespDataJavaBean<PageResponseDataObject<HomeFocusListEntityObject>>

    @Headers("gateway:1", "Unsafe: True", "common_params: brandId")
    @POST("/miniMallFreeStudy/frame/studentOpus")
    suspend fun getStudentOpus(
        @Body body: JsonObject,
    ): RespDataJavaBean<PageResponseDataObject<StudentPaintingDataObject>>

    /**
     * userId is nullable, so a null leaves it out of the query and only sourceCode is sent; the
     * payload is a bare String.
     */
    @GET("/stApi/sartreApp/qrCode/getQrCodeUrl")
    @Headers("gateway:1", "Unsafe: True", "common_params: userId,painting")
    suspend fun getQrCodeUrl(
        @Query("sourceCode") sourceCode: String,
        @Query("userId") userId: Int?,
    ): RespDataJavaBean<String>

    @Headers("gateway:1", "Unsafe: True", "common_params: userId,painting")
    @POST("/stApi/sartreApp/dailySign/list")
    suspend fun getDailyCheckInList(
        @Body body: JsonObject,
    ): RespDataJavaBean<DailyCheckInDataObject>

    /**
     * The payload is left as a raw Gson JsonObject, so callers read fields by name and get no
     * typed checking.
     */
    @Headers("gateway:1", "Unsafe: True")
    @POST("/stApi/sartreApp/config/getBase")
    suspend fun getBaseConfig(
        @Body body: JsonObject,
    ): RespDataJavaBean<JsonObject>

    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/mine/myTaskList")
    suspend fun getMyTaskList(@Body body: JsonObject): RespDataJavaBean<PageResponseDataObject<PostListEntityObject>>

    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/mine/myThumbsUpDetail")
    suspend fun getMyThumbsUpDetail(@Body body: JsonObject): RespDataJavaBean<PageResponseDataObject<PostListEntityObject>>

    /**
     * getThumbsUpList and getMyReplyList page PostCommentBean items, while the neighbouring "mine"
     * lists page PostListEntityObject.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/mine/thumbsupList")
    suspend fun getThumbsUpList(@Body body: JsonObject): RespDataJavaBean<PageResponseDataObject<PostCommentBean>>

    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/mine/replyList")
    suspend fun getMyReplyList(@Body body: JsonObject): RespDataJavaBean<PageResponseDataObject<PostCommentBean>>

    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/mine/myComment")
    suspend fun getMyComments(@Body body: JsonObject): RespDataJavaBean<PageResponseDataObject<PostListEntityObject>>

    /**
     * "{path}" is the whole relative URL, so the path argument picks the endpoint. encoded = true
     * keeps its slashes unescaped. Kotlin callers that omit it get the default, so by default this
     * is a POST to that task list path; a value with a leading slash resolves from the host root.
     * This method sends no common_params header.
     */
    @Headers("gateway:1", "Unsafe: True")
    @POST("{path}")
    suspend fun queryPrimePosts(
        @Body body: JsonObject,
        @Path(value = "path", encoded = true) path: String = "/joint/social/task/choiceList"
    ): RespDataJavaBean<PageResponseDataObject<PostListEntityObject>>

    /**
     * A single task detail decodes into PostDetailEntityObject.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/task/taskDetail")
    suspend fun getTaskDetail(
        @Body body: JsonObject,
    ): RespDataJavaBean<PostDetailEntityObject>

    @Headers("gateway:1", "Unsafe: True", "common_params: userId,painting")
    @POST("/joint/social/task/selectLiveVideoTaskList")
    suspend fun getLiveVideoTaskList(
        @Body body: JsonObject,
    ): RespDataJavaBean<PageResponseDataObject<PostListEntityObject>>

    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/task/attentionTaskList")
    suspend fun getAttentionTaskList(
        @Body body: JsonObject,
    ): RespDataJavaBean<PageResponseDataObject<PostListEntityObject>>

    /**
     * Each page holds PostPraiseListEntityObject entries instead of posts.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/interactive/findThumbsUpInfo")
    suspend fun findThumbsUpInfo(
        @Body body: JsonObject,
    ): RespDataJavaBean<PageResponseDataObject<PostPraiseListEntityObject>>

    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/topic/selectTopicTaskList")
    suspend fun getTopicTaskList(
        @Body body: JsonObject,
    ): RespDataJavaBean<PageResponseDataObject<PostListEntityObject>>

    /**
     * The reply payload is a raw JsonObject, like getBaseConfig.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/topic/subscribeTopic")
    suspend fun subscribeTopic(
        @Body body: JsonObject,
    ): RespDataJavaBean<JsonObject>

    /**
     * This call returns an unpaged List of HotTopicDataObject and names brandId in common_params.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params:brandId")
    @POST("/joint/social/topic/hotCommentTopicList")
    suspend fun getHotCommentTopics(
        @Body body: JsonObject,
    ): RespDataJavaBean<List<HotTopicDataObject>>

    /**
     * Report reasons come back as a plain list rather than a page.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/task/selectReportReason")
    suspend fun getReportReasons(
        @Body body: JsonObject,
    ): RespDataJavaBean<List<PostReportDataObject>>

    /**
     * The status comes back as a single Boolean payload.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/task/selectUserClassAndRoundStatus")
    suspend fun getUserClassRoundStatus(
        @Body body: JsonObject,
    ): RespDataJavaBean<Boolean>

    /**
     * It has no common_params header, and the profile decodes into UserPageProfileEntityObject.
     */
    @Headers("gateway:1", "Unsafe: True")
    @POST("/joint/social/interactive/stuBaseInfo")
    suspend fun getStudentBaseInfo(
        @Body body: JsonObject,
    ): RespDataJavaBean<UserPageProfileEntityObject>

    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/topic/topicDetail")
    suspend fun getTopicDetail(
        @Body body: JsonObject,
    ): RespDataJavaBean<TopicDetailDataObject>

    /**
     * The reply decodes into a PaintingOtherWatchingDataObject.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params: brandId")
    @POST("/miniMallFreeStudy/miniMallFreeStudy/painting/replace")
    suspend fun replacePainting(
        @Body body: JsonObject,
    ): RespDataJavaBean<PaintingOtherWatchingDataObject>

    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/task/extraHandle")
    suspend fun handleExtraTask(
        @Body body: JsonObject,
    ): RespDataJavaBean<Boolean>

    /**
     * Unlike the Boolean toggles above, the payload here is an Int.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/task/updatePublicStatus")
    suspend fun updatePublicStatus(
        @Body body: JsonObject,
    ): RespDataJavaBean<Int>

    /**
     * The advertise entries arrive as an unpaged List of AdvertiseDataObject.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params: userId,painting")
    @POST("/joint/app/api/ad/listExistNull")
    suspend fun getAdvertiseList(
        @Body body: JsonObject,
    ): RespDataJavaBean<List<AdvertiseDataObject>>
}
