/*
 * Static helpers for app metadata, the soft keyboard, the clipboard, lifecycle-timed actions and
 * repeated-tap detection. Helpers that take a nullable Context fall back to the application
 * context from AppContextHolder. Every click helper, including the nested ClickGuard and
 * ViewClickHelper, forwards to guard, so they all share one last-click record across the whole
 * app.
 */
package com.zenvetia.calligraphy.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner

/** App and device facts, keyboard, clipboard and click bookkeeping. */
object AndroidUtils {

    private const val REPEAT_CLICK_MILLIS = 500L
    /**
     * Identity hash of the last view passed to guard, or 0 for null; one value is shared by every
     * caller.
     */
    private var lastClickedView: Int = 0
    private var lastClickTime: Long = 0L

    private fun ctx(context: Context?): Context = context ?: app.util.AppContextHolder.getInstance().getContext()

    @JvmStatic
    fun getAppName(context: Context?): String =
        ctx(context).applicationInfo.loadLabel(ctx(context).packageManager).toString()

    @JvmStatic
    fun getAppPackageName(context: Context?): String = ctx(context).packageName

    @JvmStatic
    fun getPackageName(context: Context?): String = ctx(context).packageName

    @JvmStatic
    fun getAppPackage(context: Context?): String = ctx(context).packageName

    /**
     * Empty when the package info can't be read.
     */
    @JvmStatic
    fun getVersionName(context: Context?): String = packageInfo(ctx(context))?.versionName.orEmpty()

    /** The version name up to its first "-" (e.g. "3.2.0-beta" gives "3.2.0"). */
    @JvmStatic
    fun getVersionNameNoSuffix(context: Context?): String = getVersionName(context).substringBefore('-')

    @JvmStatic
    fun getVersionCode(context: Context?): Long {
        // Returns 0 when the package info can't be read. From API 28 the long version code is
        // used; on earlier versions the int code is widened.
        val info = packageInfo(ctx(context)) ?: return 0L
        @Suppress("DEPRECATION")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
    }

    @JvmStatic
    fun isSdkAtLeast(version: Int): Boolean = Build.VERSION.SDK_INT >= version

    /** True when both the device and the app's target SDK are at least [version]. */
    @JvmStatic
    fun checkSdkVersion(context: Context, version: Int): Boolean =
        Build.VERSION.SDK_INT >= version && context.applicationInfo.targetSdkVersion >= version

    @JvmStatic
    fun getColor(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    @JvmStatic
    fun copyToClipboard(context: Context?, text: CharSequence?) {
        val manager = ctx(context).getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A null text is copied as an empty string.
        manager.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }

    @JvmStatic
    fun hideSoftKeyboard(view: View?) {
        view ?: return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun hideSoftInput(view: View?) = hideSoftKeyboard(view)

    /**
     * Runs [action] once the app's process lifecycle is at least [state] (at once when it already
     * is), on the main thread.
     */
    @JvmStatic
    fun runOnState(state: Lifecycle.State, action: Runnable) {
        // The check itself is posted, so even when the state is already reached, the action runs
        // on a later turn of the main loop, not during this call.
        Handler(Looper.getMainLooper()).post {
            val lifecycle = ProcessLifecycleOwner.get().lifecycle
            if (lifecycle.currentState.isAtLeast(state)) {
                action.run()
                return@post
            }
            lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: Lifecycle.Event) {
                    if (source.lifecycle.currentState.isAtLeast(state)) {
                        // Removed before the action runs, so the action runs at most once; if the
                        // state is never reached, the observer stays registered.
                        source.lifecycle.removeObserver(this)
                        action.run()
                    }
                }
            })
        }
    }

    /**
     * Records a click on [view]; true when the same view was clicked again within 500 ms (a
     * repeated tap).
     */
    @JvmStatic
    fun guard(view: View?): Boolean {
        val now = SystemClock.elapsedRealtime()
        // A null view maps to 0, so two null calls within 500 ms count as a repeat.
        val id = view?.let { System.identityHashCode(it) } ?: 0
        // Example: view A at 1000 ms and A again at 1300 ms is a repeat (300 < 500). A at 1000, B
        // at 1200 and A at 1400 is not, because B replaced the record.
        val repeated = id == lastClickedView && now - lastClickTime < REPEAT_CLICK_MILLIS
        lastClickedView = id
        // Updated on repeats too, so taps every 400 ms keep counting as repeats.
        lastClickTime = now
        return repeated
    }

    @JvmStatic
    fun handleClick(view: View?): Boolean = guard(view)

    @JvmStatic
    fun handleViewClick(view: View?): Boolean = guard(view)

    @JvmStatic
    fun trackViewClick(view: View?): Boolean = guard(view)

    @JvmStatic
    fun preventRepeatClick(view: View?): Boolean = guard(view)

    @JvmStatic
    fun onNoDoubleClick(view: View?): Boolean = guard(view)

    @JvmStatic
    fun blockRepeatClick(view: View?): Boolean = guard(view)

    @JvmStatic
    fun onViewClick(view: View?): Boolean = guard(view)

    object ClickGuard {
        @JvmStatic
        fun check(view: View?): Boolean = guard(view)
    }

    object ViewClickHelper {
        @JvmStatic
        fun handleClick(view: View?): Boolean = guard(view)
    }

    private fun packageInfo(context: Context): PackageInfo? = try {
        // Any failure, not only a missing package, gives null.
        context.packageManager.getPackageInfo(context.packageName, 0)
    } catch (e: Exception) {
        null
    }
}
