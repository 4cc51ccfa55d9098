package com.zenvetia.calligraphy.ui.bbs.user

import androidx.lifecycle.MutableLiveData
import com.zenvetia.calligraphy.base.IKeepEntity
import com.zenvetia.calligraphy.mmkv.bean.UserVip

/**
 * A user's page header as /joint/social/interactive/stuBaseInfo sends it: who they are, how many
 * they follow, their fans, praises and posts, and whether the viewer follows them
 * ([attentionStatus] 1 or 3).
 */
data class UserPageProfileEntityObject(
    var userId: Int? = null,
    var nickName: String? = null,
    var avatarUrl: String? = null,
    var signature: String? = null,
    var attentionNum: Int? = null,
    var fansNum: Int? = null,
    var thumbsUpNum: Int? = null,
    var taskNum: Int? = null,
    var attentionStatus: Int? = null,
    var isTeacher: Int? = null,
    var vipList: List<UserVip>? = null
) : IKeepEntity

/** The teacher of a class as /stApi/sartreApp/courseRound/courseInfo sends it. */
data class TaskDetailDataObject(
    var id: Int? = null,
    var courseName: String? = null,
    var lecturerId: Int? = null,
    var lecturerName: String? = null,
    var lecturerAvatar: String? = null,
    var lecturerIntro: String? = null
) : IKeepEntity

/** A user one may follow, and whether one does ([followStatus] 1). */
class FollowInfo(val userId: Int, val avatar: String, val nickname: String, followed: Boolean, val followCount: Int = 0) {
    val followStatus = MutableLiveData(if (followed) 1 else 0)
}
