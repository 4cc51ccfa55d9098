package com.zenvetia.dailystudy.usercenter.launching

import android.app.Activity
import android.widget.Toast
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenvetia.calligraphy.base.AppConfig

/**
 * WeChat login: asks the WeChat app for an authorization code. WeChat answers through
 * WXEntryActivity, which broadcasts the code to the login screen.
 */
class WxAuthHelper(private val activity: Activity) {

    private val api by lazy {
        WXAPIFactory.createWXAPI(activity, AppConfig.WX_APP_ID, true).apply { registerApp(AppConfig.WX_APP_ID) }
    }

    /** Without the WeChat app, only [notInstalledTip] shows. */
    fun authorize(notInstalledTip: String) {
        if (!api.isWXAppInstalled) {
            Toast.makeText(activity, notInstalledTip, Toast.LENGTH_SHORT).show()
            return
        }
        api.sendReq(SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = activity.packageName
        })
    }
}
