package com.zenvetia.im

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.qcloud.tuicore.TUILogin

/** Signs the app's IM user out of the chat kit. */
object ImLoginHelper {
    fun logout(callback: V2TIMCallback?) = TUILogin.logout(callback)
}
