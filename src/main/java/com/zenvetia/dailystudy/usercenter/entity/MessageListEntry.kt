package com.zenvetia.dailystudy.usercenter.entity

import com.zenvetia.core.IKeepEntity

/** One row of the message centre: a kind of message (msgType), its latest text and unread count. */
class MessageListEntry(
    var msgType: String? = null,
    var title: String? = null,
    var content: String? = null,
    var lastTime: Long? = null,
    var unreadNum: Int = 0
) : IKeepEntity
