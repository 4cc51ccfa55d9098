/*
 * Wraps the forum, painting, quiz and class-work endpoints of BbsApiService in suspend methods,
 * each returning a RespBase. The first two methods build their JSON by hand. The rest go through
 * two helpers: call switches to Dispatchers.IO and turns any thrown exception into a
 * RespJavaBeanError carrying the localized network-error text, and body turns key/value pairs into
 * a JsonObject, leaving out null values. Most methods add the current user's id, read fresh from
 * UserManager on each call, so requests always reflect the user signed in at that moment. Callers
 * therefore never see an exception, only a success or error RespBase.
 */
package com.zenvetia.calligraphy.ui.bbs

import user.UserManager
import bbs.R
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.base.AppScopes
import com.zenvetia.core.netretrofit.bean.RespBase
import com.zenvetia.core.netretrofit.bean.RespJavaBeanError
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingDetailDataObject
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingSearchDataObject
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingVipDataObject
import com.zenvetia.calligraphy.utils.PaintingParamsCache
import com.zenvetia.calligraphy.ui.bbs.classwork.ClassWorkEntityObject
import com.zenvetia.calligraphy.ui.bbs.classwork.ClassWorkSubmitStatusEntityObject
import com.zenvetia.calligraphy.ui.bbs.makepic.MakePicMainBannerDataObject
import com.zenvetia.calligraphy.ui.bbs.page.PagePathDataObject
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListEntityObject
import com.zenvetia.calligraphy.ui.bbs.postadapter.toViewObjects
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.calligraphy.ui.bbs.postdetail.CommentListEntityObject
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailEntityObject
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostPraiseListEntityObject
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostReportDataObject
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostSubCommentEntityObject
import com.zenvetia.calligraphy.ui.bbs.user.UserPageProfileEntityObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.ApiServiceFactory

/**
 * Holds no state of its own, so one instance can serve any number of screens, and concurrent calls
 * do not interfere with each other.
 */
class BBSRepository {
    //搜索作品
    suspend fun getSearchPaintingList(
        page: Int,
        pageSize: Int,
        opusCategory: String?,
        inputText: String?,
        opusContent: String?,
        opusTime: String?,
        opusAuthor: String?
    ): RespBase<PageResponseDataObject<PaintingSearchDataObject>> = withContext(Dispatchers.IO) {
        // Building the JSON and calling the service both happen inside the try, so a failure in
        // either step becomes the same error response.
        try {
            val jsonObject = JsonObject()
            // Searches are scoped to the brand that PaintingParamsCache reports as default at call
            // time.
            jsonObject.addProperty("brandId", PaintingParamsCache.getDefaultBrand())
            jsonObject.addProperty("pageNum", page)
            jsonObject.addProperty("pageSize", pageSize)
            // The viewer's id is read when the request is built, not when the repository was
            // created.
            jsonObject.addProperty("userId", UserManager.current().userId)
            // A filter is sent only when it is neither null nor empty; for example, opusCategory
            // "" is left out entirely rather than sent as an empty match.
            if (!opusCategory.isNullOrEmpty()) {
                jsonObject.addProperty("opusCategory", opusCategory)
            }
            if (!inputText.isNullOrEmpty()) {
                jsonObject.addProperty("inputText", inputText)
            }
            if (!opusContent.isNullOrEmpty()) {
                jsonObject.addProperty("opusContent", opusContent)
            }
            if (!opusTime.isNullOrEmpty()) {
                jsonObject.addProperty("opusTime", opusTime)
            }
            if (!opusAuthor.isNullOrEmpty()) {
                jsonObject.addProperty("opusAuthor", opusAuthor)
            }
            // The service is requested from the factory on every call; this method does not use
            // the shared api getter below.
            val bbsService = ApiServiceFactory.provider.create(BbsApiService::class.java)
            return@withContext bbsService.getPaintingList(jsonObject)
        } catch (e: Exception) {
            // The trace is printed and the exception is swallowed, so the caller gets a
            // RespJavaBeanError with the localized network message instead of a thrown error.
            e.printStackTrace()
            return@withContext RespJavaBeanError(
                AppScopes.application.getString(R.string.BBSRepository_string_network_error)
            )
        }
    }

    //取消关注用户
    suspend fun unFollowUser(userId: Int): RespBase<Boolean> = withContext(Dispatchers.IO) {
        try {
            val jsonObject = JsonObject()
            // userId is the viewer, and cancelUserId is the person being unfollowed; the parameter
            // named userId feeds the second key, not the first.
            jsonObject.addProperty("userId", UserManager.current().userId)
            jsonObject.addProperty("cancelUserId", userId)
            // The app's channel id is sent with unfollow, as it is with followUser.
            jsonObject.addProperty("channelAppId", AppConfig2.appSource)
            val bbsService = ApiServiceFactory.provider.create(BbsApiService::class.java)
            return@withContext bbsService.cancelAttention(jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
            return@withContext RespJavaBeanError(
                AppScopes.application.getString(R.string.BBSRepository_string_network_error)
            )
        }
    }

    /**
     * This getter runs on each access and asks ApiServiceFactory again, so nothing is cached in
     * this class.
     */
    private val api: BbsApiService get() = ApiServiceFactory.provider.create(BbsApiService::class.java)

    /**
     * Reads the current user on every call, so a sign-in change takes effect on the next request
     * without rebuilding the repository.
     */
    private fun userId() = UserManager.current().userId

    /** Runs [block] on IO; a thrown error becomes a RespJavaBeanError with the network message. */
    private suspend fun <T> call(block: suspend BbsApiService.() -> RespBase<T>): RespBase<T> = withContext(Dispatchers.IO) {
        // The block runs with the service as its receiver, so an unqualified name inside it
        // resolves to the BbsApiService member before this class's method of the same name.
        try {
            // The block's RespBase is returned unchanged, so server-side errors stay inside the
            // response and are not rethrown.
            api.block()
        } catch (e: Exception) {
            // Any Exception from the network layer or from parsing ends here and becomes the
            // generic network-error response.
            e.printStackTrace()
            RespJavaBeanError(AppScopes.application.getString(R.string.BBSRepository_string_network_error))
        }
    }

    /**
     * Builds the request body: numbers and booleans keep their JSON type, and every other non-null
     * value is sent as its toString(). For example, body("taskId" to 5, "skuId" to null,
     * "handleType" to "DELETE") gives {"taskId":5,"handleType":"DELETE"}.
     */
    private fun body(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
        // Pairs are added in the order given; a repeated key overwrites the earlier value, as
        // JsonObject.addProperty does.
        pairs.forEach { (k, v) ->
            when (v) {
                // A null value omits the key altogether, which is how optional parameters such as
                // toUserId or skuId are left off the request. Empty strings, by contrast, are
                // still sent.
                null -> Unit
                is Number -> addProperty(k, v)
                is Boolean -> addProperty(k, v)
                else -> addProperty(k, v.toString())
            }
        }
    }

    //点赞帖子
    suspend fun praisePost(postId: Int): RespBase<Boolean> = call { likeTask(body("taskId" to postId, "userId" to userId())) }

    //取消点赞
    suspend fun unPraisePost(postId: Int): RespBase<Boolean> = call { cancelLikeTask(body("taskId" to postId, "userId" to userId())) }

    /**
     * A same-result alias of praisePost.
     */
    suspend fun praise(postId: Int) = praisePost(postId)

    /**
     * A same-result alias of unPraisePost.
     */
    suspend fun unpraise(postId: Int) = unPraisePost(postId)

    //关注用户
    suspend fun followUser(followUserId: Int, avatarUrl: String?, nickName: String?): RespBase<Boolean> = call {
        // A null avatar or nickname is omitted from the body, so the server receives only the
        // fields that are known.
        clickAttention(body("userId" to userId(), "attentionUserId" to followUserId, "attentionAvatar" to avatarUrl,
            "attentionNickName" to nickName, "channelAppId" to AppConfig2.appSource))
    }

    //帖子详情
    suspend fun getPostDetail(postId: Int): RespBase<PostDetailEntityObject> = call { getTaskDetail(body("taskId" to postId, "userId" to userId())) }

    /**
     * Comments are paged, and the viewer id is sent along with the post id.
     */
    suspend fun getComments(postId: Int, page: Int, pageSize: Int): RespBase<PageResponseDataObject<CommentListEntityObject>> =
        call { findAllComments(body("taskId" to postId, "userId" to userId(), "pageNum" to page, "pageSize" to pageSize)) }

    /**
     * Unlike the comment list, this request carries no viewer id, only the post id and paging
     * values.
     */
    suspend fun getPraiseList(postId: Int, page: Int, pageSize: Int): RespBase<PageResponseDataObject<PostPraiseListEntityObject>> =
        call { findThumbsUpInfo(body("taskId" to postId, "pageNum" to page, "pageSize" to pageSize)) }

    suspend fun sendComment(postId: Int, content: String): RespBase<CommentListEntityObject> =
        call { pushComment(body("taskId" to postId, "userId" to userId(), "content" to content)) }

    /** A reply under comment [commentId], to the reply's author [toUserId] when it answers a reply. */
    suspend fun sendSubComment(postId: Int, commentId: Int, content: String, toUserId: Int?): RespBase<PostSubCommentEntityObject> =
        call { pushMultiComment(body("taskId" to postId, "commentId" to commentId, "userId" to userId(), "content" to content, "toUserId" to toUserId)) }

    /**
     * Replies are fetched for a single comment as one unpaged list.
     */
    suspend fun getSubComments(commentId: Int): RespBase<List<PostSubCommentEntityObject>> =
        call { getMultiComments(body("commentId" to commentId)) }

    /**
     * praise picks the endpoint: true praises the comment and false withdraws the praise.
     */
    suspend fun praiseComment(commentId: Int, praise: Boolean): RespBase<Boolean> = call {
        // Both endpoints take the same body, so it is built once before the branch.
        val b = body("commentId" to commentId, "userId" to userId())
        if (praise) thumbsUpComment(b) else cancelThumbsUpComment(b)
    }

    /** Makes the post public (1) or private (0); the reply is the new state. */
    suspend fun setPostPublic(postId: Int, isPublic: Boolean): RespBase<Int> =
        call { updatePublicStatus(body("taskId" to postId, "userId" to userId(), "isPublic" to if (isPublic) 1 else 0)) }

    /**
     * Sends an empty JSON object {}; the call resolves to the service's getReportReasons because
     * the block's receiver is the service.
     */
    suspend fun getReportReasons(): RespBase<List<PostReportDataObject>> = call { getReportReasons(body()) }

    /** Deletes the user's own post. */
    suspend fun deletePost(postId: Int): RespBase<Boolean> = call { handleExtraTask(body("taskId" to postId, "userId" to userId(), "handleType" to "DELETE")) }

    /** Reports another user's post for [reasonId]. */
    suspend fun reportPost(postId: Int, reasonId: Int): RespBase<Boolean> =
        call { handleExtraTask(body("taskId" to postId, "userId" to userId(), "handleType" to "REPORT", "reasonId" to reasonId)) }

    /** The mini-program page of a post, with its QR code. */
    suspend fun getPostPagePath(postId: Int): RespBase<PagePathDataObject> = call { getPagePath(body("taskId" to postId, "pageType" to "POST")) }

    /** Works of the post author's classmates on the same homework. */
    suspend fun getMateWorks(postId: Int): RespBase<PageResponseDataObject<PostListEntityObject>> =
        call { getRecommendTaskList(body("taskId" to postId, "pageNum" to 1, "pageSize" to 10)) }

    /**
     * userId is the viewer and queryUserId is the profile being shown; both are sent so the server
     * can tell them apart.
     */
    suspend fun getUserProfile(profileUserId: Int): RespBase<UserPageProfileEntityObject> =
        call { getStudentBaseInfo(body("userId" to userId(), "queryUserId" to profileUserId)) }

    suspend fun getUserPosts(profileUserId: Int, page: Int, pageSize: Int): RespBase<PageResponseDataObject<PostListEntityObject>> =
        call { getMyTaskList(body("userId" to userId(), "queryUserId" to profileUserId, "pageNum" to page, "pageSize" to pageSize)) }

    //班级作业
    suspend fun getClassWork(classId: Int): RespBase<ClassWorkEntityObject> = call { getClassWorkInfo(body("classId" to classId, "userId" to userId())) }

    /**
     * An alias returning the same response as getClassWork.
     */
    suspend fun getClassHomeWork(classId: Int) = getClassWork(classId)

    /**
     * Submission state is looked up per homework item (taskDetailId) for the current viewer.
     */
    suspend fun getSubmitStatus(taskDetailId: Int): RespBase<ClassWorkSubmitStatusEntityObject> =
        call { isTaskSubmitted(body("taskDetailId" to taskDetailId, "userId" to userId())) }

    /** Works handed in for homework [taskDetailId]. */
    suspend fun getClassWorks(taskDetailId: Int, page: Int, pageSize: Int): RespBase<PageResponseDataObject<PostListEntityObject>> =
        call { getClassTaskList(body("taskDetailId" to taskDetailId, "pageNum" to page, "pageSize" to pageSize)) }

    /**
     * The source code and user id go to the service as separate arguments, not in a JSON body.
     */
    suspend fun fetchQrCodeUrl(sourceCode: String): RespBase<String> = call { getQrCodeUrl(sourceCode, userId()) }

    /**
     * The explicit this. makes the call go to the service's getMakePicBanners rather than to this
     * repository method of the same name.
     */
    suspend fun getMakePicBanners(): RespBase<List<MakePicMainBannerDataObject>> = call { this.getMakePicBanners() }

    /**
     * Topic details are fetched with the viewer id, unlike getTopicPosts, which sends only the
     * topic id and paging values.
     */
    suspend fun getTopic(topicId: Int): RespBase<com.zenvetia.calligraphy.ui.bbs.topic.TopicDetailDataObject> =
        call { getTopicDetail(body("topicId" to topicId, "userId" to userId())) }

    /**
     * The Boolean is turned into 1 or 0 before body sees it, so subscribe is sent as a number. The
     * unqualified subscribeTopic resolves to the service because the service is the block's
     * receiver.
     */
    suspend fun subscribeTopic(topicId: Int, subscribe: Boolean): RespBase<JsonObject> =
        call { subscribeTopic(body("topicId" to topicId, "userId" to userId(), "subscribe" to if (subscribe) 1 else 0)) }

    suspend fun getTopicPosts(topicId: Int, page: Int, pageSize: Int): RespBase<PageResponseDataObject<PostListEntityObject>> =
        call { getTopicTaskList(body("topicId" to topicId, "pageNum" to page, "pageSize" to pageSize)) }

    /** The lecturer [lecturerId] with a class of theirs. */
    suspend fun getTeacherInfo(lecturerId: Int): RespBase<com.zenvetia.calligraphy.ui.bbs.user.TaskDetailDataObject> =
        call { getCourseInfo(body("lecturerId" to lecturerId, "userId" to userId())) }

    /** Framed works of the students. */
    suspend fun getPaintingPage(page: Int, pageSize: Int): RespBase<PageResponseDataObject<com.zenvetia.calligraphy.ui.bbs.painting.StudentPaintingDataObject>> =
        call { getStudentOpus(body("pageNum" to page, "pageSize" to pageSize)) }

    /**
     * Brand and user id are passed as plain arguments rather than in a body; the brand is the
     * default from PaintingParamsCache at call time.
     */
    suspend fun getPainting(opusId: Int): RespBase<PaintingDetailDataObject> =
        call { getPaintingInfo(opusId, PaintingParamsCache.getDefaultBrand(), userId()) }

    /**
     * Takes no request body; the response value is a painting id.
     */
    suspend fun getRandomPainting(): RespBase<Int> = call { getRandomPaintingId() }

    /** The viewer's painting VIP state, credits, and the download pictures of painting [opusId]. */
    suspend fun getPaintingVip(opusId: Int): RespBase<PaintingVipDataObject> = call { isVipMember(body("userId" to userId(), "opusId" to opusId)) }

    /** Uses one download credit for painting [opusId]. */
    suspend fun reduceReward(opusId: Int): RespBase<Any> = call { reduceRewardNumber(body("userId" to userId(), "opusId" to opusId)) }

    /** The viewer's lessons whose homework may be handed in. */
    suspend fun getLessonsWithHomework(): RespBase<PageResponseDataObject<PostListEntityObject>> =
        call { getLiveVideoTaskList(body("userId" to userId(), "pageNum" to 1, "pageSize" to 50)) }

    /** Posts of check-in activity [activityId]. */
    suspend fun getClockInTopicPosts(activityId: Int, page: Int, pageSize: Int): RespBase<PageResponseDataObject<com.zenvetia.calligraphy.ui.bbs.postadapter.PostListViewObject>> {
        // Fetches the raw page through call, so network failures are already folded into resp.
        val resp = call { getActivityList(body("activityId" to activityId, "pageNum" to page, "pageSize" to pageSize)) }
        // Read once into a local so the null check and the conversion use the same value.
        val data = resp.value
        // On success with data, the entity page is converted with toViewObjects and wrapped in a
        // new RespDataJavaBean with code 200 and no message. Otherwise the server's error text is
        // kept, falling back to the network message when it is null. The conversion runs on the
        // caller's dispatcher, after call has returned from IO.
        return if (resp.isSuccess && data != null) RespDataJavaBean(200, null, data.toViewObjects())
        else RespJavaBeanError(resp.error ?: AppScopes.application.getString(R.string.BBSRepository_string_network_error))
    }

    /** How many answers of the viewer's quiz round were right. */
    suspend fun fetchCorrectResult(): RespBase<com.zenvetia.calligraphy.ui.bbs.painting.quiz.QuizResultDataObject> =
        call { checkCorrectRate(body("userId" to userId())) }

    /**
     * An alias returning the same response as fetchCorrectResult.
     */
    suspend fun fetchQuizResult() = fetchCorrectResult()

    /** Claims the quiz reward (one a day). */
    suspend fun addReward(): RespBase<Any> = call { addRewardNumber(body("userId" to userId(), "source" to "QUIZ")) }

    /** The viewer's own posts. */
    suspend fun getMyPosts(page: Int, pageSize: Int) = getUserPosts(userId(), page, pageSize)

    /** Posts the viewer commented on. */
    suspend fun getMyCommentedPosts(page: Int, pageSize: Int): RespBase<PageResponseDataObject<PostListEntityObject>> =
        call { getMyComments(body("userId" to userId(), "pageNum" to page, "pageSize" to pageSize)) }

    /** Posts the viewer praised. */
    suspend fun getMyPraisedPosts(page: Int, pageSize: Int): RespBase<PageResponseDataObject<PostListEntityObject>> =
        call { getMyThumbsUpDetail(body("userId" to userId(), "pageNum" to page, "pageSize" to pageSize)) }

    /** Praises others gave the viewer's posts. */
    suspend fun getPraisesToMe(page: Int, pageSize: Int): RespBase<PageResponseDataObject<com.zenvetia.calligraphy.ui.bbs.mycomment.receive.PostCommentBean>> =
        call { getThumbsUpList(body("userId" to userId(), "pageNum" to page, "pageSize" to pageSize)) }

    /** Comments others wrote on the viewer's posts. */
    suspend fun getCommentsToMe(page: Int, pageSize: Int): RespBase<PageResponseDataObject<com.zenvetia.calligraphy.ui.bbs.mycomment.receive.PostCommentBean>> =
        call { getMyReplyList(body("userId" to userId(), "pageNum" to page, "pageSize" to pageSize)) }

    /** Posts of the users the viewer follows. */
    suspend fun getFollowedPosts(page: Int, pageSize: Int): RespBase<PageResponseDataObject<PostListEntityObject>> =
        call { getAttentionTaskList(body("userId" to userId(), "pageNum" to page, "pageSize" to pageSize)) }

    /** Users recommended to follow. */
    suspend fun getRecommendUsers(page: Int, pageSize: Int): RespBase<PageResponseDataObject<com.zenvetia.calligraphy.ui.bbs.home.homefocus.HomeFocusListEntityObject>> =
        call { getRecommendList(body("userId" to userId(), "pageNum" to page, "pageSize" to pageSize)) }

    /** The selected posts of SKU [skuId] (all when null), from [path]. */
    suspend fun getPrimePosts(skuId: Int?, page: Int, pageSize: Int, path: String = "/joint/social/task/choiceList"): RespBase<PageResponseDataObject<PostListEntityObject>> =
        call { queryPrimePosts(body("userId" to userId(), "skuId" to skuId, "pageNum" to page, "pageSize" to pageSize), path) }

    /**
     * Uses the same endpoint as getMateWorks, but keyed by the viewer and caller-chosen paging
     * instead of a post id with a fixed page 1 of 10.
     */
    suspend fun getRecommendPosts(page: Int, pageSize: Int): RespBase<PageResponseDataObject<PostListEntityObject>> =
        call { getRecommendTaskList(body("userId" to userId(), "pageNum" to page, "pageSize" to pageSize)) }

    /** Posts of column [columnId]. */
    suspend fun getColumnPosts(columnId: Int, page: Int, pageSize: Int): RespBase<PageResponseDataObject<PostListEntityObject>> =
        call { getColumnTaskList(body("columnId" to columnId, "userId" to userId(), "pageNum" to page, "pageSize" to pageSize)) }

    /** Courses the viewer wrote notes for. */
    suspend fun getNoteCourses(page: Int, pageSize: Int): RespBase<PageResponseDataObject<com.zenvetia.calligraphy.ui.bbs.mywork.NoteCourseDataObject>> =
        call { getNoteCourseList(body("userId" to userId(), "pageNum" to page, "pageSize" to pageSize)) }

    /** Notes posted for course [courseId]. */
    suspend fun getCourseNotes(courseId: Int, page: Int, pageSize: Int): RespBase<PageResponseDataObject<PostListEntityObject>> =
        call { getStuTaskList(body("userId" to userId(), "courseId" to courseId, "courseType" to "NOTE", "pageNum" to page, "pageSize" to pageSize)) }

    /** The kinds of work the viewer handed in. */
    suspend fun getMyWorkTypes(): RespBase<List<com.zenvetia.calligraphy.ui.bbs.mywork.MyWorkTypeDataObject>> =
        call { getUserSubmitTaskList(body("userId" to userId())) }

    /**
     * The painting home page depends only on the viewer id.
     */
    suspend fun getPaintingHome(): RespBase<com.zenvetia.calligraphy.ui.bbs.painting.PaintingHomeDataObject> =
        call { getPaintingHomePage(body("userId" to userId())) }

    /** Another painting for the home, with what others look at. */
    suspend fun replaceHomePainting(opusId: Int?): RespBase<com.zenvetia.calligraphy.ui.bbs.painting.PaintingOtherWatchingDataObject> =
        call { replacePainting(body("userId" to userId(), "opusId" to opusId)) }

    /**
     * Takes no request body.
     */
    suspend fun getHomeCategories(): RespBase<List<com.zenvetia.calligraphy.ui.bbs.painting.PaintingMainRecommendCategoryDataObject>> =
        call { getHomePaintingCategories() }

    /**
     * The category goes under the key "value" and is dropped only when null. An empty string is
     * still sent, unlike the empty-check in getSearchPaintingList.
     */
    suspend fun getHomePaintings(category: String?, page: Int, pageSize: Int): RespBase<PageResponseDataObject<PaintingSearchDataObject>> =
        call { getHomePaintingList(body("value" to category, "pageNum" to page, "pageSize" to pageSize)) }

    /**
     * Takes no request body.
     */
    suspend fun getCategoryScreen(): RespBase<com.zenvetia.calligraphy.ui.bbs.painting.PaintingCategoryResponseDataObject> =
        call { getPaintingCategoryScreen() }

    /** Paintings the viewer looked at. */
    suspend fun getFootprints(page: Int, pageSize: Int): RespBase<PageResponseDataObject<PaintingSearchDataObject>> =
        call { getBrowseHistory(body("userId" to userId(), "pageNum" to page, "pageSize" to pageSize)) }

    /**
     * The return type is inferred from the service's recordBrowseHistory; opusId and the viewer
     * are passed as plain arguments.
     */
    suspend fun recordBrowse(opusId: Int) = call { recordBrowseHistory(opusId, userId()) }

    /** Students' copies of painting [opusId]. */
    suspend fun getPaintingCopies(opusId: Int, page: Int, pageSize: Int): RespBase<PageResponseDataObject<PostListEntityObject>> =
        call { copyStudentImage(body("opusId" to opusId, "pageNum" to page, "pageSize" to pageSize)) }

    /**
     * The painting id and the viewer id are passed as plain arguments rather than in a JSON body.
     */
    suspend fun getPaintingCounts(opusId: Int): RespBase<com.zenvetia.calligraphy.ui.bbs.painting.PaintingPraiseCommentCountDataObject> =
        call { getTaskRecordCount(opusId, userId()) }

    /** The questions of a quiz round. */
    suspend fun getQuizQuestions(): RespBase<com.zenvetia.calligraphy.ui.bbs.painting.quiz.QuizResponseDataObject> =
        call { getOpusQuestionList(body("userId" to userId())) }

    /** Checks [answer] to question [questionId]. */
    suspend fun judgeAnswer(questionId: Int, answer: String): RespBase<com.zenvetia.calligraphy.ui.bbs.painting.quiz.QuizJudgementDataObject> =
        call { judgePainting(body("userId" to userId(), "questionId" to questionId, "answer" to answer)) }

    /** The daily cards. */
    suspend fun getDailyCard(date: String?): RespBase<com.zenvetia.calligraphy.ui.bbs.checkin.DailyCheckInDataObject> =
        call { getDailyCheckInList(body("userId" to userId(), "date" to date)) }

    /** The advertisements of position [positionCode] for SKU [skuId]. */
    suspend fun getAdvertises(positionCode: String, skuId: String?): RespBase<List<com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseDataObject>> =
        call { getAdvertiseList(body("positionCode" to positionCode, "skuId" to skuId)) }

    /** Signs the viewer up to an experience course. */
    suspend fun signUpExperience(courseId: Int?, productSkuId: Int?): RespBase<Boolean> =
        call { addExperienceSignUp(body("userId" to userId(), "experienceCourseId" to courseId, "productSkuId" to productSkuId)) }

    /** The users the viewer follows ([type] ATTENTION) or the viewer's fans (FANS). */
    suspend fun getAttentionUsers(type: String, page: Int, pageSize: Int): RespBase<PageResponseDataObject<com.zenvetia.calligraphy.ui.bbs.home.homefocus.HomeFocusListEntityObject>> =
        call { getRecommendList(body("userId" to userId(), "listType" to type, "pageNum" to page, "pageSize" to pageSize)) }

    /** The name and pictures of column [columnId]. */
    suspend fun getColumnInfo(columnId: Int): RespBase<com.zenvetia.calligraphy.ui.bbs.column.bean.ColumnInfoBean> =
        call { getColumnInfo(body("columnId" to columnId)) }

    /** The topics with the most comments. */
    suspend fun getHotTopics(): RespBase<List<com.zenvetia.calligraphy.ui.bbs.home.homeprime.HotTopicDataObject>> =
        call { getHotCommentTopics(body("userId" to userId())) }

    /** The viewer's VIP of SKU [skuId]. */
    suspend fun getSkuVip(skuId: Int?): RespBase<com.zenvetia.calligraphy.ui.bbs.home.homeprime.SkuVipInfoDataObject> =
        call { getVipByUsers(body("userId" to userId(), "skuId" to skuId)) }
}
