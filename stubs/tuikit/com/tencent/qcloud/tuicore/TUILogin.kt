// Stand-in for TUIKit's TUICore (TUILogin): keeps the signed-in IM user in memory; no IM server.
package com.tencent.qcloud.tuicore

import android.content.Context
import com.tencent.imsdk.v2.V2TIMCallback

object TUILogin {
    private var sdkAppId = 0
    private var loginUser: String? = null

    /** Records the user as signed in; an empty user id or signature is refused through [callback]. */
    @JvmStatic
    fun login(context: Context, sdkAppId: Int, userId: String?, userSig: String?, callback: V2TIMCallback?) {
        if (userId.isNullOrEmpty() || userSig.isNullOrEmpty()) {
            callback?.onError(-1, "userId and userSig are required")
            return
        }
        this.sdkAppId = sdkAppId
        loginUser = userId
        callback?.onSuccess()
    }

    @JvmStatic
    fun logout(callback: V2TIMCallback?) {
        loginUser = null
        callback?.onSuccess()
    }

    @JvmStatic
    fun isUserLogined(): Boolean = loginUser != null

    @JvmStatic
    fun getLoginUser(): String? = loginUser

    @JvmStatic
    fun getSdkAppId(): Int = sdkAppId
}
