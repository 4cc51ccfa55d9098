/*
 * Holds the state of one post's detail screen as LiveData and runs all of its server calls in
 * viewModelScope. loadPostDetail stores the id and fetches the post. Only after the post arrives
 * does it load comments, praises, mate works and report reasons, so later actions that need
 * postDetail return quietly while none is loaded. Results come back in one of three ways: through
 * LiveData or the post's own live counters, through one-shot events for refresh end, deletion,
 * errors and sent replies, or through the caller's callBack. Several getters expose the same
 * objects under other names.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.ui.bbs.BBSBaseViewModel
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.PostBitmapLoader
import com.zenvetia.calligraphy.ui.bbs.page.PagePathDataObject
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListViewObject
import com.zenvetia.calligraphy.ui.bbs.postadapter.toViewObjects
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import com.zenvetia.calligraphy.ui.bbs.send.bean.SendCacheBean
import com.zenvetia.calligraphy.utils.ShareUtils
import com.zenvetia.core.SingleLiveData
import kotlinx.coroutines.launch
import user.UserManager

/**
 * A post with its comments, praises and the classmates' works on the same homework, and what the
 * viewer can do with it: praise, comment and reply, follow the author, share, make it public or
 * private, edit or delete it when it is theirs, report it otherwise.
 */
class PostDetailViewModel(repo: BBSRepository) : BBSBaseViewModel(repo) {
    /**
     * Replaced by a fresh object on every load, so observers of its counters must subscribe again
     * to the new one.
     */
    val postDetail = MutableLiveData<PostDetailViewObject>()
    val commentList = MutableLiveData<List<CommentListEntityObject>>(emptyList())
    val praiseList = MutableLiveData<List<PostPraiseListEntityObject>>(emptyList())
    val mateList = MutableLiveData<List<PostListViewObject>>(emptyList())
    val selectedTab = MutableLiveData(PostDetailTabType.TYPE_COMMENT)
    /**
     * An alias of selectedTab: the same LiveData, not a copy.
     */
    val displayTab get() = selectedTab
    val keyboardShowing = MutableLiveData(false)
    val showPosterButton = MutableLiveData(false)
    val pagePath = MutableLiveData<PagePathDataObject>()
    val finishRefreshEvent = SingleLiveData<Boolean>()
    val postDeletedEvent = SingleLiveData<Boolean>()
    val sendCommentResult = MutableLiveData<Boolean>()
    val requestFinished = SingleLiveData<Boolean>()
    val needLoginEvent = SingleLiveData<Boolean>()
    /**
     * Carries the comment that a reply was added to, so the screen can redraw that one row.
     */
    val commentSentEvent = SingleLiveData<CommentListEntityObject?>()
    /** The comment, or the (comment, reply), the next text answers; null for a new comment. */
    val replyComment = MutableLiveData<CommentListEntityObject?>()
    /**
     * Takes priority over replyComment in sendComment. When set, the reply goes under the pair's
     * comment and is addressed to the author of its reply.
     */
    val replySubComment = MutableLiveData<Pair<CommentListEntityObject, PostSubCommentEntityObject>?>()
    var reportReasons: List<PostReportDataObject> = emptyList()
        private set
    /**
     * Reused by refresh and by the comment and praise loads; it is 0 until the first load.
     */
    private var postId = 0

    /**
     * JvmName keeps these functions from clashing with the JVM getters that Kotlin generates for
     * the properties of the same names.
     */
    @JvmName("postDetailData") fun getPostDetail() = postDetail
    @JvmName("pagePathData") fun getPagePath() = pagePath

    /** Names the painting detail screens use for the same members. */
    val tabType @JvmName("tabTypeData") get() = selectedTab
    fun getTabType() = selectedTab
    val commentSendSuccess get() = sendCommentResult
    val toastMessage get() = messageEvent
    val repository get() = repo
    /**
     * Both setters start a load at once; they differ only in name.
     */
    fun setPostId(postId: Int) = loadPostDetail(postId)
    fun setTaskId(taskId: Int) = loadPostDetail(taskId)

    fun loadPostDetail(postId: Int) {
        // Stored before the request, so refresh repeats this id even when the load fails.
        this.postId = postId
        viewModelScope.launch {
            val resp = repo.getPostDetail(postId)
            val entity = resp.value
            if (resp.isSuccess && entity != null) {
                // The viewer's id lets fromEntity mark the viewer's own post with attention -1.
                postDetail.value = PostDetailViewObject.fromEntity(entity, UserManager.current().userId)
                loadComments()
                loadPraises()
                // The current post is filtered out: for post 7, a page with taskIds 5, 7 and 9
                // shows 5 and 9. A failed call leaves the old list in place.
                repo.getMateWorks(postId).value?.let { page -> mateList.value = page.toViewObjects().list.filter { it.taskId != postId } }
                // Reasons are fetched only while the list is empty, so after one non-empty answer,
                // refreshes skip this call.
                if (reportReasons.isEmpty()) reportReasons = repo.getReportReasons().value.orEmpty()
            } else {
                messageEvent.value = resp.error
            }
            // Sent after both success and failure, so a refresh indicator always stops.
            finishRefreshEvent.value = true
        }
    }

    fun refresh() = loadPostDetail(postId)

    private suspend fun loadComments() {
        // Only the first page, of up to 100 comments, is fetched; a failed call keeps the current
        // list.
        repo.getComments(postId, 1, 100).value?.let { commentList.value = it.list }
    }

    private suspend fun loadPraises() {
        repo.getPraiseList(postId, 1, 100).value?.let { praiseList.value = it.list }
    }

    fun selectTab(tab: PostDetailTabType) {
        // The check avoids emitting the same tab again, which would redraw every observer for
        // nothing.
        if (selectedTab.value != tab) selectedTab.value = tab
    }

    /** Sends [text] as a new comment, or as a reply to [replySubComment] / [replyComment]. */
    fun sendComment(text: String) {
        val post = postDetail.value ?: return
        val sub = replySubComment.value
        // A reply to a reply is posted under its parent comment; replyComment alone is used only
        // when replying to a comment directly.
        val comment = sub?.first ?: replyComment.value
        viewModelScope.launch {
            if (comment == null) {
                val resp = repo.sendComment(post.postId, text)
                val sent = resp.value
                if (resp.isSuccess && sent != null) {
                    // The new comment is put on top without a reload, and the counter goes up by
                    // one, for example from 4 to 5.
                    commentList.value = listOf(sent) + commentList.value.orEmpty()
                    post.postCommentCount.value = (post.postCommentCount.value ?: 0) + 1
                    // Only the new-comment path sets this; replies report through commentSentEvent
                    // instead.
                    sendCommentResult.value = true
                } else {
                    messageEvent.value = resp.error
                    requestFinished.value = true
                }
            } else {
                // A missing comment id is sent as 0. The last argument is null when replying to
                // the comment itself; otherwise it is the user id of the reply being answered.
                val resp = repo.sendSubComment(post.postId, comment.id ?: 0, text, sub?.second?.replyUserId)
                val reply = resp.value
                if (resp.isSuccess && reply != null) {
                    // The reply is added to the comment object already held in commentList, so the
                    // list's value does not change; commentSentEvent tells the screen which row to
                    // redraw.
                    comment.replyList = (comment.replyList ?: ArrayList()).apply { add(reply) }
                    comment.replyNum = (comment.replyNum ?: 0) + 1
                    // Both reply targets are cleared only on success, so the next text becomes a
                    // new comment; after a failure the same target stays for a retry.
                    replyComment.value = null
                    replySubComment.value = null
                    commentSentEvent.value = comment
                } else {
                    messageEvent.value = resp.error
                    requestFinished.value = true
                }
            }
        }
    }

    /** Praises comment [comment] or takes the praise back. */
    fun praiseComment(comment: CommentListEntityObject, callBack: () -> Unit) {
        // The direction is decided from the state before the call; null counts as not praised.
        val praise = comment.isThumbsUp != true
        viewModelScope.launch {
            val resp = repo.praiseComment(comment.id ?: 0, praise)
            if (resp.isSuccess) {
                comment.isThumbsUp = praise
                // The count cannot go below 0: a count of 0 that is un-praised stays 0 instead of
                // becoming -1.
                comment.thumbsUpNum = ((comment.thumbsUpNum ?: 0) + if (praise) 1 else -1).coerceAtLeast(0)
                callBack()
            } else {
                messageEvent.value = resp.error
            }
        }
    }

    fun praisePost(postId: Int, callBack: () -> Unit) {
        viewModelScope.launch {
            val resp = repo.praisePost(postId)
            if (resp.isSuccess) {
                // The post's own praise flag and counter are not touched here. The callback runs
                // first, then the list of who praised is fetched again.
                callBack()
                loadPraises()
            } else {
                messageEvent.value = resp.error
            }
        }
    }

    fun cancelPraisePost(postId: Int, callBack: () -> Unit) {
        viewModelScope.launch {
            val resp = repo.unPraisePost(postId)
            if (resp.isSuccess) {
                callBack()
                loadPraises()
            } else {
                messageEvent.value = resp.error
            }
        }
    }

    fun followUser(userId: Int, avatarUrl: String, nickName: String, callBack: () -> Unit) {
        viewModelScope.launch {
            val resp = repo.followUser(userId, avatarUrl, nickName)
            if (resp.isSuccess) {
                // Setting attention to 1 on the current post fires the follow button's observer.
                postDetail.value?.attention?.value = 1
                callBack()
            } else {
                messageEvent.value = resp.error
            }
        }
    }

    fun unfollowUser(userId: Int, callBack: () -> Unit) {
        viewModelScope.launch {
            val resp = repo.unFollowUser(userId)
            if (resp.isSuccess) {
                postDetail.value?.attention?.value = 0
                callBack()
            } else {
                messageEvent.value = resp.error
            }
        }
    }

    /** Makes the viewer's post private when public, public when private. */
    fun switchVisibility() {
        val post = postDetail.value ?: return
        viewModelScope.launch {
            // Asks for the opposite of the current state. The new state is then taken from the
            // response value, where 1 means public.
            val resp = repo.setPostPublic(post.postId, post.isPublic.value != true)
            if (resp.isSuccess) {
                post.isPublic.value = resp.value == 1
                messageEvent.value = if (resp.value == 1) "已设为公开" else "已设为仅自己可见"
            } else {
                messageEvent.value = resp.error
            }
        }
    }

    fun deletePost() {
        val post = postDetail.value ?: return
        viewModelScope.launch {
            val resp = repo.deletePost(post.postId)
            if (resp.isSuccess) {
                // The post is marked gone before the event, so anything reading the object after
                // deletion sees isExist as false.
                post.isExist = false
                postDeletedEvent.value = true
            } else {
                messageEvent.value = resp.error
            }
        }
    }

    fun reportPost(reasonId: Int) {
        val post = postDetail.value ?: return
        viewModelScope.launch {
            val resp = repo.reportPost(post.postId, reasonId)
            // Both the success text and the error text go out through the same message event.
            messageEvent.value = if (resp.isSuccess) "举报成功，我们会尽快处理" else resp.error
        }
    }

    fun loadPagePath() {
        val post = postDetail.value ?: return
        viewModelScope.launch {
            val resp = repo.getPostPagePath(post.postId)
            val path = resp.value
            // The stored path is what shareMiniProgram passes on; a failure leaves any earlier
            // path in place.
            if (resp.isSuccess && path != null) pagePath.value = path else messageEvent.value = resp.error
        }
    }

    /** The post as a draft for its edit screen; null when none is loaded. */
    fun buildSendCacheBean(): SendCacheBean? {
        val post = postDetail.value ?: return null
        // Only the text, pictures and topic go into the draft; video, audio and course are not
        // carried over.
        return SendCacheBean(
            content = post.content,
            imgList = post.imageList.map { ImageBean(url = it, uploadServer = 1) },
            title = post.title,
            topicId = post.topicId,
            topicName = post.topicName
        )
    }

    /** Shares the post page to a WeChat chat as a mini-program card. */
    fun shareMiniProgram(activity: Activity, title: String, description: String?, pageUrl: String, imageUrl: String?, imageRes: Int?) {
        viewModelScope.launch {
            // The thumbnail is loaded inside the coroutine, from the url or the drawable resource,
            // before the share call starts.
            val thumb = PostBitmapLoader.loadShareBitmap(activity, imageUrl, imageRes)
            // pagePath is set by loadPagePath and stays null until that call succeeds; pageUrl
            // fills two arguments.
            ShareUtils.sharePage(activity, pagePath.value?.pagePath, pageUrl, pageUrl, title, description, thumb)
        }
    }

    /** Shares the post page to WeChat moments. */
    fun shareWebPage(activity: Activity, description: String?, pageUrl: String, imageUrl: String?, imageRes: Int?) {
        viewModelScope.launch {
            val thumb = PostBitmapLoader.loadShareBitmap(activity, imageUrl, imageRes)
            // The description is passed as both the title and the description of the shared page.
            ShareUtils.shareWebToTimeline(activity, description, description, pageUrl, thumb)
        }
    }
}
