/*
 * Extends the personal info screen so that logging out also signs out of IM. logout starts the IM
 * sign-out with ImLogoutCallback and then runs the inherited logout without waiting for the
 * callback.
 */
package com.zenvetia.im

import android.content.Context
import android.content.Intent
import com.zenvetia.dailystudy.usercenter.ui.userinfo.PersonInfoActivity
import com.zenvetia.im.service.ImServiceManager
import com.tencent.imsdk.v2.V2TIMCallback
import session.ImSessionHelper
import user.UserManager
import cache.CacheStore

class MinePersonInfoActivity: PersonInfoActivity() {
    companion object {
        /**
         * 获取intent
         */
        fun createIntent(mContext: Context): Intent {
            return Intent(mContext, MinePersonInfoActivity::class.java)
        }
    }

    /**
     * 退出登录
     */
    override fun logout() {
        ImLoginHelper.logout(ImLogoutCallback())
        super.logout()
    }

    class ImLogoutCallback: V2TIMCallback {
        /**
         * Removes the cached lastUpdateImInfoTime, clears ImServiceManager state and tells
         * ImSessionHelper which IM id logged out. That id is read from UserManager when the
         * callback runs.
         */
        override fun onSuccess() {
            val imid = UserManager.getUserInfo().getImId()
            "退出im登录成功  imid = $imid"
            CacheStore.remove("lastUpdateImInfoTime")
            ImServiceManager.instance.clearState()
            ImSessionHelper.onLogout(UserManager.getUserInfo().getImId())
        }

        /**
         * On failure it only builds a message string and clears no state.
         */
        override fun onError(code: Int, desc: String?) {
            val imid = UserManager.getUserInfo().getImId()
            "退出im登录失败：  imid = $imid ${code} === $desc"
        }
    }
}
