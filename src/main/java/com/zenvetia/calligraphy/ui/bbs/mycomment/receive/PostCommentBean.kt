package com.zenvetia.calligraphy.ui.bbs.mycomment.receive

import com.zenvetia.calligraphy.base.IKeepEntity

/** A comment or praise someone gave on one of the viewer's posts. */
data class PostCommentBean(
    var taskId: Int? = null,
    var userId: Int? = null,
    var nickName: String? = null,
    var avatarUrl: String? = null,
    var content: String? = null,
    var taskContent: String? = null,
    var taskPicUrl: String? = null,
    var createTime: Long? = null
) : IKeepEntity
