package com.zenvetia.dailystudy

import android.app.Application
import app.util.AppContextHolder
import app.util.UserUtils
import cn.jiguang.verifysdk.api.JVerificationInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.drawee.backends.pipeline.Fresco
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import com.umeng.umcrash.UMCrash
import com.zenvetia.calligraphy.base.AppConfig
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.base.CoreApplication

/**
 * The application base: what every screen needs is set up in onCreate (app holders, MMKV storage,
 * routes, image pipeline, the analytics pre-init that collects nothing); the SDKs that may only
 * start after the user agreed to the privacy terms are started by initAfterPrivacyAgreed(), which
 * MainActivity calls on agreement and onCreate calls on later launches.
 */
open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppContextHolder.getInstance().init(this)
        CoreApplication.getInstance().init(this)
        MMKV.initialize(this)
        ARouter.init(this)
        Fresco.initialize(this)
        CrashReporter.initCrashConfig()
        UMConfigure.preInit(this, UMENG_APP_KEY, AppConfig2.appSource)
        if (UserUtils.isPrivacyAgreed(this)) {
            initAfterPrivacyAgreed()
        }
    }

    /** SDK set-up that needs the user's consent: analytics, crash reports, WeChat, one-click sign-in. */
    fun initAfterPrivacyAgreed() {
        UMConfigure.submitPolicyGrantResult(this, true)
        UMConfigure.init(this, UMENG_APP_KEY, AppConfig2.appSource, UMConfigure.DEVICE_TYPE_PHONE, null)
        UMCrash.init(this, UMENG_APP_KEY, AppConfig2.appSource)
        CrashReporter.initCrash(this)
        WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID, true).registerApp(AppConfig.WX_APP_ID)
        JVerificationInterface.init(this)
    }

    companion object {
        private const val UMENG_APP_KEY = "000000000000000000000000"
    }
}
