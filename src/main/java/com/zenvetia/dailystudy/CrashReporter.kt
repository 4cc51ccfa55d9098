/*
 * Configures the Umeng crash SDK. initCrashConfig turns on Java, native, ANR, Pa and launch logs,
 * turns off network, memory and H5 page logs, and sets a Pa timeout of 2000. initCrash passes a
 * custom-info flag to CrashApi and tags reports with the version name, build type and app name.
 */
package com.zenvetia.dailystudy

import android.app.Application
import android.os.Bundle
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.uc.crashsdk.export.CrashApi
import com.umeng.umcrash.UMCrash

object CrashReporter {

    fun initCrash(application: Application) {
        val bundle = Bundle()
        bundle.putBoolean("mCallNativeDefaultHandler", true)
        CrashApi.getInstance().updateCustomInfo(bundle)
        // The build type is "debug" when DensityUtils.isDebug reports a debug app and "release"
        // otherwise.
        UMCrash.setAppVersion(AndroidUtils.getVersionName(application), if (DensityUtils.isDebug(application)) "debug" else "release", AndroidUtils.getAppName(application))
    }

    fun initCrashConfig() {
        UMCrash.initConfig(Bundle().apply {
            putLong("pa_timeout_time", 2000)
            putBoolean("enableJavaLog", true)
            putBoolean("enableNativeLog", true)
            putBoolean("enableANRLog", true)
            putBoolean("enablePaLog", true)
            putBoolean("enableLaunchLog", true)
            putBoolean("enableNetLog", false)
            putBoolean("enableMemLog", false)
            putBoolean("enableH5PageLog", false)
        })
    }
}
