package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** The app's version and name, installed apps, SDK level and colours. */
object VersionUtils {

    @JvmStatic
    fun getVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    @JvmStatic
    fun getVersionCode(context: Context): Long = try {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
    } catch (e: PackageManager.NameNotFoundException) {
        0L
    }

    @JvmStatic
    fun getAppName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    @JvmStatic
    fun isAtLeast(version: Int): Boolean = Build.VERSION.SDK_INT >= version

    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    @JvmStatic
    fun getColor(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    /** The click bookkeeping of [app.util.ClickUtils] under this name. */
    object ClickUtils {
        @JvmStatic fun trackClick(view: android.view.View?): Boolean = app.util.ClickUtils.checkFastClick(view)
        @JvmStatic fun onViewClicked(view: android.view.View?): Boolean = app.util.ClickUtils.checkFastClick(view)
    }
}
