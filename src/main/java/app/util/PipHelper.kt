/*
 * Checks picture-in-picture support and toggles the window's fullscreen flag. It also keeps a
 * status value and a flag in object-wide fields that last for the whole process.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.Window
import android.view.WindowManager

object PipHelper {
    private var statusValue: Int = 0
    private var isFlagEnabled: Boolean = false

    fun isPipSupported(context: Context): Boolean {
        // Both API level O or later and the device feature are required. The && skips the
        // package-manager query on older versions.
        return VersionUtils.isAtLeast(Build.VERSION_CODES.O) && context.packageManager
            .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
    }

    fun setFlagEnabled(isFlagEnabled: Boolean) {
        this.isFlagEnabled = isFlagEnabled
    }

    fun setFullscreen(window: Window, fullscreen: Boolean) {
        val lp = window.attributes
        if (fullscreen) {
            // The flag is ORed in or masked out so the other window flags are kept. Reassigning
            // attributes makes the window apply the change.
            lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
        } else {
            lp.flags = lp.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
        }
        window.attributes = lp
    }

    fun setStatusValue(statusValue: Int) {
        this.statusValue = statusValue
    }
}
