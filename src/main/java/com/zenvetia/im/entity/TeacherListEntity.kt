package com.zenvetia.im.entity

import com.zenvetia.core.IKeepEntity

/**
 * A head teacher of one of the user's classes (rosterName: the class) and the IM chat with them;
 * lastMsg, unread, showDisturb and lasMsgTime are filled from the IM conversation.
 */
class TeacherListEntity(
    var imUserId: String? = null,
    var teacherName: String? = null,
    var avatar: String? = null,
    var rosterName: String? = null,
    var roundId: Int = 0,
    var lastMsg: String? = null,
    var unread: Int = 0,
    var showDisturb: Boolean = false,
    var lasMsgTime: Long = 0
) : IKeepEntity
