/*
 * Fragment base that stores UserManager's login state in onCreate and checks it again at every
 * onStart. When the state differs, it saves the new value and calls onLoginStateChanged.
 */
package com.zenvetia.calligraphy.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import user.UserManager

open class BaseNeedLoginFragment : BaseFragment {

    constructor():super()
    constructor(@LayoutRes layoutId: Int):super(layoutId)
    private var lastLoginState: Int? = null

    open fun onLoginStateChanged(){

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On the first onStart the two states match unless login changed in between, so the hook
        // does not fire on first display.
        lastLoginState = UserManager.getInstance().getLoginState()
    }

    override fun onStart() {
        super.onStart()
        val newLoginState = UserManager.getInstance().getLoginState()
        if (lastLoginState == null || newLoginState != lastLoginState) {// 还没初始化或状态不一致
            lastLoginState = newLoginState
            onLoginStateChanged()
        }
    }
}
