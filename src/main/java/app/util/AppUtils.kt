/*
 * Reads the app's label through the package manager.
 */
package app.util

import android.content.Context

object AppUtils {
    /** The app's label. */
    @JvmStatic
    fun getAppName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()
}
