/*
 * Activity base that records the login state at creation. On each restart it compares that with
 * UserManager's current state and calls onLoginStateChanged when they differ.
 */
package com.zenvetia.calligraphy.base

import android.os.Bundle
import com.zenvetia.core.ui.base.BaseActivity
import r9.AppMode
import user.UserManager

abstract class BaseNeedLoginActivity : BaseActivity() {

    private var lastLoginState: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // In silent mode the real state is stored. Otherwise -1 is stored, so the first restart
        // calls the hook unless getLoginState also returns -1.
        lastLoginState = if (AppMode.isSilentModeOn()) {
            UserManager.getInstance().getLoginState()
        } else {// 不需要登陆的模式
            -1
        }
    }

    open fun onLoginStateChanged() {

    }

    override fun onRestart() {
        super.onRestart()
        val newLoginState = UserManager.getInstance().getLoginState()
        // 还没初始化或状态不一致
        if (lastLoginState == null || newLoginState != lastLoginState) {
            lastLoginState = newLoginState
            onLoginStateChanged()
        }
    }
}
