package com.zenvetia.calligraphy.base

import android.app.Activity
import com.zenvetia.dailystudy.usercenter.launching.WxAuthHelper

/** Starts a WeChat login from a login screen; [notInstalledTip] shows when there is no WeChat app. */
object WxTips {
    @JvmStatic
    fun show(activity: Activity, notInstalledTip: String) = WxAuthHelper(activity).authorize(notInstalledTip)
}
