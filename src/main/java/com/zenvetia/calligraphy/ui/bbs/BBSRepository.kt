package com.zenvetia.calligraphy.ui.bbs

import account.UserManager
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
 * Network calls for the bbs screens. Each call runs on the IO dispatcher and returns a RespBase.
 * Any exception is turned into a RespJavaBeanError carrying the network error string, so callers
 * get an error result instead of a throw.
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
        // The whole request is guarded, including building the body and creating the service, not
        // just the network call.
        try {
            val jsonObject = JsonObject()
            jsonObject.addProperty("brandId", PaintingParamsCache.getDefaultBrand())
            jsonObject.addProperty("pageNum", page)
            jsonObject.addProperty("pageSize", pageSize)
            // The user id is read from the signed-in user on every call, not stored.
            jsonObject.addProperty("userId", UserManager.current().userId)
            // A null or empty filter is left out of the body entirely rather than sent as an empty
            // string.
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
            val bbsService = ApiServiceFactory.provider.create(BbsApiService::class.java)
            return@withContext bbsService.getPaintingList(jsonObject)
        } catch (e: Exception) {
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
            jsonObject.addProperty("userId", UserManager.current().userId)
            // The parameter is the user being unfollowed. The request's userId is the current
            // user.
            jsonObject.addProperty("cancelUserId", userId)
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

    private val api: BbsApiService get() = ApiServiceFactory.provider.create(BbsApiService::class.java)

    private fun userId() = UserManager.current().userId

    /** Runs [block] on IO; a thrown error becomes a RespJavaBeanError with the network message. */
    private suspend fun <T> call(block: suspend BbsApiService.() -> RespBase<T>): RespBase<T> = withContext(Dispatchers.IO) {
        try {
            api.block()
        } catch (e: Exception) {
            e.printStackTrace()
            RespJavaBeanError(AppScopes.application.getString(R.string.BBSRepository_string_network_error))
        }
    }

    private fun body(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
        pairs.forEach { (k, v) ->
            when (v) {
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

    suspend fun praise(postId: Int) = praisePost(postId)

    suspend fun unpraise(postId: Int) = unPraisePost(postId)

    //关注用户
    suspend fun followUser(followUserId: Int, avatarUrl: String?, nickName: String?): RespBase<Boolean> = call {
        clickAttention(body("userId" to userId(), "attentionUserId" to followUserId, "attentionAvatar" to avatarUrl,
            "attentionNickName" to nickName, "channelAppId" to AppConfig2.appSource))
    }

    //帖子详情
    suspend fun getPostDetail(postId: Int): RespBase<PostDetailEntityObject> = call { getTaskDetail(body("taskId" to postId, "userId" to userId())) }

    suspend fun getComments(postId: Int, page: Int, pageSize: Int): RespBase<PageResponseDataObject<CommentListEntityObject>> =
        call { findAllComments(body("taskId" to postId, "userId" to userId(), "pageNum" to page, "pageSize" to pageSize)) }

    suspend fun getPraiseList(postId: Int, page: Int, pageSize: Int): RespBase<PageResponseDataObject<PostPraiseListEntityObject>> =
        call { findThumbsUpInfo(body("taskId" to postId, "pageNum" to page, "pageSize" to pageSize)) }

    suspend fun sendComment(postId: Int, content: String): RespBase<CommentListEntityObject> =
        call { pushComment(body("taskId" to postId, "userId" to userId(), "content" to content)) }

    /** A reply under comment [commentId], to the reply's author [toUserId] when it answers a reply. */
    suspend fun sendSubComment(postId: Int, commentId: Int, content: String, toUserId: Int?): RespBase<PostSubCommentEntityObject> =
        call { pushMultiComment(body("taskId" to postId, "commentId" to commentId, "userId" to userId(), "content" to content, "toUserId" to toUserId)) }

    suspend fun getSubComments(commentId: Int): RespBase<List<PostSubCommentEntityObject>> =
        call { getMultiComments(body("commentId" to commentId)) }

    suspend fun praiseComment(commentId: Int, praise: Boolean): RespBase<Boolean> = call {
        val b = body("commentId" to commentId, "userId" to userId())
        if (praise) thumbsUpComment(b) else cancelThumbsUpComment(b)
    }

    /** Makes the post public (1) or private (0); the reply is the new state. */
    suspend fun setPostPublic(postId: Int, isPublic: Boolean): RespBase<Int> =
        call { updatePublicStatus(body("taskId" to postId, "userId" to userId(), "isPublic" to if (isPublic) 1 else 0)) }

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

    suspend fun getUserProfile(profileUserId: Int): RespBase<UserPageProfileEntityObject> =
        call { getStudentBaseInfo(body("userId" to userId(), "queryUserId" to profileUserId)) }

    suspend fun getUserPosts(profileUserId: Int, page: Int, pageSize: Int): RespBase<PageResponseDataObject<PostListEntityObject>> =
        call { getMyTaskList(body("userId" to userId(), "queryUserId" to profileUserId, "pageNum" to page, "pageSize" to pageSize)) }

    //班级作业
    suspend fun getClassWork(classId: Int): RespBase<ClassWorkEntityObject> = call { getClassWorkInfo(body("classId" to classId, "userId" to userId())) }

    suspend fun getClassHomeWork(classId: Int) = getClassWork(classId)

    suspend fun getSubmitStatus(taskDetailId: Int): RespBase<ClassWorkSubmitStatusEntityObject> =
        call { isTaskSubmitted(body("taskDetailId" to taskDetailId, "userId" to userId())) }

    /** Works handed in for homework [taskDetailId]. */
    suspend fun getClassWorks(taskDetailId: Int, page: Int, pageSize: Int): RespBase<PageResponseDataObject<PostListEntityObject>> =
        call { getClassTaskList(body("taskDetailId" to taskDetailId, "pageNum" to page, "pageSize" to pageSize)) }

    suspend fun fetchQrCodeUrl(sourceCode: String): RespBase<String> = call { getQrCodeUrl(sourceCode, userId()) }

    suspend fun getMakePicBanners(): RespBase<List<MakePicMainBannerDataObject>> = call { this.getMakePicBanners() }

    suspend fun getTopic(topicId: Int): RespBase<com.zenvetia.calligraphy.ui.bbs.topic.TopicDetailDataObject> =
        call { getTopicDetail(body("topicId" to topicId, "userId" to userId())) }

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

    suspend fun getPainting(opusId: Int): RespBase<PaintingDetailDataObject> =
        call { getPaintingInfo(opusId, PaintingParamsCache.getDefaultBrand(), userId()) }

    suspend fun getRandomPainting(): RespBase<Int> = call { getRandomPaintingId() }

    /** The viewer's painting VIP state, credits, and the download pictures of painting [opusId]. */
    suspend fun getPaintingVip(opusId: Int): RespBase<PaintingVipDataObject> = call { isVipMember(body("userId" to userId(), "opusId" to opusId)) }

    /** Uses one download credit for painting [opusId]. */
    suspend fun reduceReward(opusId: Int): RespBase<Any> = call { reduceRewardNumber(body("userId" to userId(), "opusId" to opusId)) }

    /** The viewer's lessons whose homework may be handed in. */
    suspend fun getLessonsWithHomework(): RespBase<PageResponseDataObject<PostListEntityObject>> =
        call { getLiveVideoTaskList(body("userId" to userId(), "pageNum" to 1, "pageSize" to 50)) }
}
