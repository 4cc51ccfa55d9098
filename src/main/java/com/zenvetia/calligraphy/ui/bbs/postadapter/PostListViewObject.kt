/*
 * Holds one post list item in display form: plain fields the UI reads directly, plus LiveData
 * holders for follow state, like state, like count and comment count, which can change after the
 * item is shown. FACTORY.fromEntity fills it from the entity, turning each missing value into
 * zero, an empty string or an empty list, while a few nullable fields pass through unchanged.
 * equals and hashCode use only a subset of the fields, so two objects that differ elsewhere can
 * still be equal.
 */
package com.zenvetia.calligraphy.ui.bbs.postadapter

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.zenvetia.calligraphy.friend.NewFriendBean
import com.zenvetia.calligraphy.mmkv.bean.UserVip
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDataParam
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostRecoCourseBean
import com.zenvetia.calligraphy.utils.TimeFormatter

class PostListViewObject() {
    var authorId = 0

    var nickName = ""

    var avatarUrl = ""

    var createTimeText = ""

    /**
     * Follow state as 0, 1 or -1 after fromEntity maps the raw status; it sits in LiveData so
     * observers see later changes.
     */
    var attentionState = MutableLiveData<Int>(0)

    var taskId = 0

    var content: String = ""

    var picUrls = listOf<String>()

    var tagName: String = ""

    var taskType = listOf<String>()

    var authorType: Int? = null

    var authorTypeLabel: String? = null

    var courseInfo: PostRecoCourseBean? = null

    var dataType: Int = 0

    var dataParam: PostDataParam? = null

    var likeIt = MutableLiveData<Boolean>(false)

    var thumbsUpNum = MutableLiveData<Int>(0)

    var replyList: List<PostListCommentViewObject> = listOf()

    val commentNum: MutableLiveData<Int> = MutableLiveData(0)

    var hits = 0

    var mouldName = ""

    var skuType = ""

    var formatType = ""

    var videoUrl = ""

    var coverPageUrl = ""

    var roundDetailId = 0

    var title = ""

    var source = ""

    var contentType = 0

    /**
     * Parsed from the time query parameter of videoUrl on every access, so a url ending in
     * ?time=42 gives 42 and a url without that parameter gives 0.
     */
    val videoTime: Int
        get() {
            return Uri.parse(videoUrl).getQueryParameter("time")?.toInt() ?: 0
        }

    var videoRatio = 0

    /**
     * Stays FREE only until fromEntity runs, which sets OTHER for a missing or unknown name.
     */
    var courseType = PostTypeEnum.FREE

    var secondaryType: PostTypeEnum? = null

    var skuName = ""

    var skuIdValueList: List<PostSkuDataObject> = emptyList()

    var topicId = 0

    var topicName = ""

    var essence = 0

    var recommend = 0

    var top = 0

    var topicPicUrl = ""

    var noteType = 0

    var courseName = ""

    var liveId = 0

    var liveTime = 0L

    var classId = 0

    var classType = 0

    var protectedFlag = 0

    var courseId = 0

    var mpId: Int = 0

    var thanksNum: Int = 0

    var onlookersNum: Int = 0

    var vipList: List<UserVip> = emptyList()

    var picFrameId: Int = 0

    var sceneId: Int = 0

    var mpAuthorName = ""

    var mpDynasty = ""

    var showType: Int = 0

    var mpList: List<PaintingListViewObject> = emptyList()

    var roundId: Int = 0

    var friendList: List<NewFriendBean> = emptyList()

    var extraData: Any? = null

    /**
     * Equal only to another PostListViewObject with the same taskId, contentType, content,
     * picUrls, videoUrl and nickName, and the same likeIt and thumbsUpNum objects; these two are
     * compared as LiveData holders, not by their current values, and all other fields are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null) {
            if (other !is PostListViewObject)
                return false
            return (other.taskId == this.taskId &&
                    other.contentType == this.contentType &&
                    other.content == this.content &&
                    other.picUrls == this.picUrls &&
                    other.videoUrl == this.videoUrl &&
                    other.likeIt == this.likeIt &&
                    other.thumbsUpNum == this.thumbsUpNum &&
                    other.nickName == this.nickName)
        }
        return false
    }

    /**
     * Folds the same fields as equals into a multiply-by-31 chain, keeping it consistent with
     * equals; for example, taskId 5 and contentType 2 give 31*5+2 = 157 before the string, list
     * and holder hashes are added.
     */
    override fun hashCode(): Int {
        var result = taskId
        result = 31 * result + contentType
        result = 31 * result + content.hashCode()
        result = 31 * result + picUrls.hashCode()
        result = 31 * result + videoUrl.hashCode()
        result = 31 * result + likeIt.hashCode()
        result = 31 * result + thumbsUpNum.hashCode()
        result = 31 * result + nickName.hashCode()
        return result
    }

    companion object FACTORY {
        /**
         * Returns null only for a null entity; otherwise it copies every field onto a new object,
         * defaulting the missing ones.
         */
        fun fromEntity(entity: PostListEntityObject?): PostListViewObject? {
            if (entity == null) return null
            return PostListViewObject().apply {
                authorId = entity.authorId ?: 0
                nickName = entity.nickName ?: ""
                // Surrounding whitespace is stripped from the avatar URL here and from each
                // picture URL below.
                avatarUrl = entity.avatarUrl?.trim() ?: ""
                createTimeText = TimeFormatter.format(entity.createTime ?: 0L)
                // Raw status 0 or 2 becomes 0, 1 or 3 becomes 1, 4 becomes -1, and anything else,
                // null included, becomes 0; a new holder replaces the default one.
                attentionState = MutableLiveData(
                    when (entity.attentionStatus) {
                        0, 2 -> 0
                        1, 3 -> 1
                        4 -> -1
                        else -> 0
                    }
                )
                taskId = entity.taskId ?: 0
                content = entity.content ?: ""
                picUrls = entity.picUrls?.map { it.trim() } ?: emptyList()
                tagName = entity.tagName ?: ""
                taskType = entity.taskType ?: emptyList()
                likeIt = MutableLiveData(entity.isLikeIt)
                thumbsUpNum = MutableLiveData(entity.thumbsUpNum)
                // Comments go through PostListCommentViewObject.fromEntities, which skips null
                // entries; a missing list gives an empty one.
                replyList = PostListCommentViewObject.fromEntities(entity.replyList ?: emptyList())
                // commentNum is a val, so its holder is kept and postValue is used, which hands
                // the value to the main thread later rather than setting it at once; reading
                // commentNum.value right after fromEntity may still give 0.
                commentNum.postValue(entity.commentNum ?: 0)
                hits = entity.hits ?: 0
                mouldName = entity.mouldName ?: ""
                skuType = entity.skuType ?: ""
                formatType = entity.formatType ?: ""
                videoUrl = entity.videoUrl ?: ""
                coverPageUrl = entity.coverPageUrl ?: ""
                roundDetailId = entity.roundDetailId ?: 0
                title = entity.title ?: ""
                source = entity.source ?: ""
                contentType = entity.contentType ?: 0
                videoRatio = entity.videoRatio ?: 0
                // A null or unmatched name makes valueOf throw, and the catch turns that into
                // OTHER, so a post with no courseType ends up OTHER rather than the FREE default.
                courseType = try {
                    PostTypeEnum.valueOf(entity.courseType ?: "")
                } catch (e: Exception) {
                    PostTypeEnum.OTHER
                }
                skuName = entity.skuName ?: ""
                skuIdValueList = entity.skuIdValueList ?: emptyList()
                topicId = entity.topicId ?: 0
                topicName = entity.topicName ?: ""
                essence = entity.isEssence ?: 0
                recommend = entity.isRecommend ?: 0
                top = entity.isTop ?: 0
                topicPicUrl = entity.topicPicUrl ?: ""
                noteType = entity.noteType ?: 0
                courseName = entity.courseName ?: ""
                liveId = entity.liveId ?: 0
                liveTime = entity.liveTime ?: 0L
                classId = entity.classId ?: 0
                classType = entity.classType ?: 0
                protectedFlag = entity.isProtected ?: 0
                courseId = entity.courseId ?: 0
                mpId = entity.mpId ?: 0
                thanksNum = entity.thanksNum ?: 0
                onlookersNum = entity.onlookersNum ?: 0
                vipList = entity.vipList ?: emptyList()
                picFrameId = entity.picFrameId ?: 0
                sceneId = entity.sceneId ?: 0
                mpAuthorName = entity.mpAuthorName ?: ""
                mpDynasty = entity.mpDynasty ?: ""
                showType = entity.showType ?: 0
                mpList = entity.mpList ?: emptyList()
                roundId = entity.roundId ?: 0
                // authorType, authorTypeLabel, courseInfo and dataParam stay null when the entity
                // has none; dataType alone among these defaults to 0.
                authorType = entity.authorType
                authorTypeLabel = entity.authorTypeLabel
                courseInfo = entity.courseInfo
                dataType = entity.dataType ?: 0
                dataParam = entity.dataParam
            }
        }
    }
}
