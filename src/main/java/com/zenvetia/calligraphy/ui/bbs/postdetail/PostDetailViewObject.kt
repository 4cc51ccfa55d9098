/*
 * Turns a server post entity into a screen object with no nulls. fromEntity fills plain fields
 * with empty defaults and puts the praise, comment, follow and visibility state into
 * MutableLiveData. This lets view-model actions change one counter so that only its observers
 * redraw. The read-only properties near the end are other names for the same fields, kept for
 * callers that use those names.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import androidx.lifecycle.MutableLiveData
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostTypeEnum
import com.zenvetia.calligraphy.ui.bbs.postadapter.TimeFormatter

/** The post shown on the detail screen, its counters live. */
class PostDetailViewObject {
    var postId = 0
    var userId = 0
    var nickName = ""
    var avatarUrl = ""
    var createTimeText = ""
    var title: String? = null
    var content = ""
    var imageList: List<String> = emptyList()
    var videoUrl = ""
    var coverUrl = ""
    var thumbUrl = ""
    var audioUrl = ""
    var audioTime = 0
    /** 1 pictures, 2 video. */
    var mediaType = 1
    var postType = PostTypeEnum.OTHER
    var workType = ""
    var categoryName = ""
    var topicId: Int? = null
    var topicName = ""
    var skuId = ""
    var isExist = true
    var userVip: List<String> = emptyList()
    /** The author's role (a PostAuthorRole type); a teacher's post links its course. */
    var roleType = 0
    var courseBean: PostCourse? = null
    /**
     * These are changed in place by the view model's actions, and the layout observes them
     * directly.
     */
    val postPraiseCount = MutableLiveData(0)
    val postIsPraise = MutableLiveData(false)
    val postCommentCount = MutableLiveData(0)
    /** 1 when the viewer follows the author, 0 when not, -1 for the viewer's own post. */
    val attention = MutableLiveData(0)
    val isPublic = MutableLiveData(true)

    val id get() = postId
    val authorId get() = userId
    val authorUserId get() = userId.toString()
    val nickname get() = nickName
    val authorName get() = nickName
    val authorNickName get() = nickName
    val avatar get() = avatarUrl
    val imageUrls get() = imageList
    val imageUrl get() = imageList.firstOrNull() ?: ""
    val customCover get() = coverUrl
    val categoryId get() = workType
    /**
     * Uses the title when it is non-empty, otherwise the content.
     */
    val description get() = if (title.isNullOrEmpty()) content else title!!
    val trackLabel get() = postType.name
    val isPraised get() = postIsPraise
    val praiseCount get() = postPraiseCount

    companion object {
        fun fromEntity(e: PostDetailEntityObject, viewerId: Int) = PostDetailViewObject().apply {
            postId = e.taskId ?: 0
            userId = e.authorId ?: 0
            nickName = e.nickName ?: ""
            avatarUrl = e.avatarUrl ?: ""
            createTimeText = TimeFormatter.format(e.createTime ?: 0L)
            title = e.title
            content = e.content ?: ""
            imageList = e.picUrls ?: emptyList()
            videoUrl = e.videoUrl ?: ""
            coverUrl = e.coverPageUrl ?: ""
            // A thumbnail exists only for video posts, where it is the cover page.
            thumbUrl = if (videoUrl.isNotEmpty()) coverUrl else ""
            audioUrl = e.audioUrl ?: ""
            audioTime = e.audioTime ?: 0
            mediaType = if (videoUrl.isNotEmpty()) 2 else 1
            // A null or unknown course type makes valueOf throw; runCatching turns that into
            // OTHER.
            postType = runCatching { PostTypeEnum.valueOf(e.courseType ?: "") }.getOrDefault(PostTypeEnum.OTHER)
            workType = e.workType ?: ""
            categoryName = e.tagName ?: ""
            topicId = e.topicId
            topicName = e.topicName ?: ""
            skuId = e.skuId ?: ""
            // Only an explicit false marks the post deleted; null counts as existing.
            isExist = e.isExist != false
            // VIP entries without an icon url are dropped.
            userVip = e.vipList.orEmpty().mapNotNull { it.vipIconUrl }
            roleType = e.roleType ?: 0
            // A course is linked only when the package id is present; a missing name becomes
            // empty.
            courseBean = e.coursePackageId?.let { PostCourse(it, e.courseName ?: "") }
            postPraiseCount.value = e.thumbsUpNum ?: 0
            postIsPraise.value = e.isLikeIt == true
            postCommentCount.value = e.commentNum ?: 0
            // The own-post check comes first, so the viewer's own post is -1 whatever its status.
            // Statuses 1 and 3 give 1; every other value, including null, gives 0.
            attention.value = if (userId == viewerId) -1 else if (e.attentionStatus == 1 || e.attentionStatus == 3) 1 else 0
            // Only 0 makes the post private; null counts as public.
            isPublic.value = e.isPublic != 0
        }
    }
}

/** The course a post links to. */
class PostCourse(val coursePackageId: Int, val courseName: String)
