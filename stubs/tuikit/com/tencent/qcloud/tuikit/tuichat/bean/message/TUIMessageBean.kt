// Stand-in for TUIKit's TUIChat bean TUIMessageBean: wraps one IM message and lets a subclass read it.
package com.tencent.qcloud.tuikit.tuichat.bean.message

import com.tencent.imsdk.v2.V2TIMMessage

abstract class TUIMessageBean {
    var v2TIMMessage: V2TIMMessage? = null
        private set
    var extra: String? = null

    /** Keeps [message] and lets the subclass take what it shows from it. */
    fun setCommonAttribute(message: V2TIMMessage) {
        v2TIMMessage = message
        onProcessMessage(message)
    }

    open fun getGroupId(): String? = v2TIMMessage?.groupID

    abstract fun onProcessMessage(v2TIMMessage: V2TIMMessage?)

    abstract fun onGetDisplayString(): String?
}
