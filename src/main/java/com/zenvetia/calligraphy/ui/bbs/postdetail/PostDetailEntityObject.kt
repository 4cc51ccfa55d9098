package com.zenvetia.calligraphy.ui.bbs.postdetail

import com.zenvetia.calligraphy.base.IKeepEntity
import com.zenvetia.calligraphy.mmkv.bean.UserVip

/**
 * A post as /joint/social/task/taskDetail sends it. [courseType] is the PostTypeEnum name,
 * [workType] the homework category ("10", "15", "16", "19" ...), [isExist] false once deleted.
 */
data class PostDetailEntityObject(
    var taskId: Int? = null,
    var authorId: Int? = null,
    var nickName: String? = null,
    var avatarUrl: String? = null,
    var createTime: Long? = null,
    var attentionStatus: Int? = null,
    var title: String? = null,
    var content: String? = null,
    var picUrls: List<String>? = null,
    var videoUrl: String? = null,
    var coverPageUrl: String? = null,
    var audioUrl: String? = null,
    var audioTime: Int? = null,
    var courseType: String? = null,
    var workType: String? = null,
    var tagName: String? = null,
    var topicId: Int? = null,
    var topicName: String? = null,
    var isLikeIt: Boolean? = null,
    var thumbsUpNum: Int? = null,
    var commentNum: Int? = null,
    var isPublic: Int? = null,
    var isExist: Boolean? = null,
    var skuId: String? = null,
    var courseName: String? = null,
    var coursePackageId: Int? = null,
    var roleType: Int? = null,
    var vipList: List<UserVip>? = null
) : IKeepEntity

/** A comment of a post, with the first replies under it. */
data class CommentListEntityObject(
    var id: Int? = null,
    var userId: Int? = null,
    var nickName: String? = null,
    var avatar: String? = null,
    var content: String? = null,
    var createTime: Long? = null,
    var isTeacher: Int? = null,
    var isThumbsUp: Boolean? = null,
    var thumbsUpNum: Int? = null,
    var replyNum: Int? = null,
    var replyList: MutableList<PostSubCommentEntityObject>? = null
) : IKeepEntity

/** A reply to a comment: [replyNickName] wrote [replyContent], to [toNickName] when it answers a reply. */
data class PostSubCommentEntityObject(
    var id: Int? = null,
    var commentId: Int? = null,
    var replyUserId: Int? = null,
    var replyNickName: String? = null,
    var replyAvatar: String? = null,
    var replyContent: String? = null,
    var toUserId: Int? = null,
    var toNickName: String? = null,
    var createTime: Long? = null,
    var isTeacher: Int? = null
) : IKeepEntity

/** A reason one can report a post for. */
data class PostReportDataObject(
    var reasonId: Int? = null,
    var reasonName: String? = null
) : IKeepEntity
