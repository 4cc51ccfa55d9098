/*
 * Holds a single process-wide AppInfo that init creates and getInstance returns, giving access to
 * the Application, a debug flag, string lookup and the version name. init must run before
 * getInstance, because reading an unset lateinit instance throws. Later init calls return early,
 * so the arguments from the first call stay in effect.
 */
package com.zenvetia.calligraphy.base

import android.app.Application
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

class AppInfo private constructor(val application: Application, private val isDebug: Boolean) {

    companion object {
        private lateinit var instance: AppInfo

        fun init(application: Application, isDebug: Boolean) {
            // 如果已经初始化过了，就直接返回，防止重复初始化
            if (::instance.isInitialized) {
                return
            }
            instance = AppInfo(application, isDebug)
        }

        @JvmStatic
        fun getInstance(): AppInfo {
            return instance
        }
    }

    fun isDebug(): Boolean = isDebug

    fun getString(resId: Int): String {
        val resource = application.resources
        resource?.getString(resId)?.let { return it }
        // Falls back to an empty string when no resource text comes back.
        return ""
    }

    //获取apk版本号
    fun getVersionName(): String {
        var versionName = ""
        //获取包管理器
        val pm: PackageManager = application.packageManager
        try {
            //获取包信息
            val packageInfo: PackageInfo = pm.getPackageInfo(application.packageName, 0x08000000)
            //返回版本号
            versionName = packageInfo.versionName
        } catch (e: java.lang.Exception) {
            // Any package lookup failure gives an empty version name instead of propagating the
            // exception.
            versionName = ""
        }
        return versionName
    }
}
