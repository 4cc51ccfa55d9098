package com.zenvetia.calligraphy.ui.bbs.postadapter

import com.zenvetia.calligraphy.base.IKeepEntity
import com.zenvetia.calligraphy.mmkv.bean.UserVip
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDataParam
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostRecoCourseBean

/** One post of a list as the server sends it; PostListViewObject.fromEntity reads it. */
data class PostListEntityObject(
    var authorId: Int? = null,
    var nickName: String? = null,
    var avatarUrl: String? = null,
    var createTime: Long? = null,
    var attentionStatus: Int? = null,
    var taskId: Int? = null,
    var content: String? = null,
    var picUrls: List<String>? = null,
    var tagName: String? = null,
    var taskType: List<String>? = null,
    var isLikeIt: Boolean = false,
    var thumbsUpNum: Int = 0,
    var replyList: List<PostListCommentEntityObject>? = null,
    var commentNum: Int? = null,
    var hits: Int? = null,
    var mouldName: String? = null,
    var skuType: String? = null,
    var formatType: String? = null,
    var videoUrl: String? = null,
    var coverPageUrl: String? = null,
    var roundDetailId: Int? = null,
    var title: String? = null,
    var source: String? = null,
    var contentType: Int? = null,
    var videoRatio: Int? = null,
    var courseType: String? = null,
    var skuName: String? = null,
    var skuIdValueList: List<PostSkuDataObject>? = null,
    var topicId: Int? = null,
    var topicName: String? = null,
    var isEssence: Int? = null,
    var isRecommend: Int? = null,
    var isTop: Int? = null,
    var topicPicUrl: String? = null,
    var noteType: Int? = null,
    var courseName: String? = null,
    var liveId: Int? = null,
    var liveTime: Long? = null,
    var classId: Int? = null,
    var classType: Int? = null,
    var isProtected: Int? = null,
    var courseId: Int? = null,
    var mpId: Int? = null,
    var thanksNum: Int? = null,
    var onlookersNum: Int? = null,
    var vipList: List<UserVip>? = null,
    var picFrameId: Int? = null,
    var sceneId: Int? = null,
    var mpAuthorName: String? = null,
    var mpDynasty: String? = null,
    var showType: Int? = null,
    var mpList: List<PaintingListViewObject>? = null,
    var roundId: Int? = null,
    var authorType: Int? = null,
    var authorTypeLabel: String? = null,
    var courseInfo: PostRecoCourseBean? = null,
    var dataType: Int? = null,
    var dataParam: PostDataParam? = null
) : IKeepEntity

/** A reply shown under a post in a list. */
data class PostListCommentEntityObject(
    var replyNickName: String? = null,
    var replyUserId: Int? = null,
    var isTeacher: Int? = null,
    var replyContent: String? = null
) : IKeepEntity

/** A painting shown with a post (its picture, title and painter). */
data class PaintingListViewObject(
    var mpId: Int? = null,
    var imageUrl: String? = null,
    var title: String? = null,
    var authorName: String? = null,
    var dynasty: String? = null
) : IKeepEntity
