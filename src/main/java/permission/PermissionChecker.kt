package permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/** Runtime permission checks for activities and fragments. */
object PermissionChecker {

    /** True when every one of [permissions] is granted (also when none are given). */
    @JvmStatic
    fun hasPermissions(context: Context, vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    @JvmStatic
    fun hasPermissions(fragment: Fragment, vararg permissions: String): Boolean =
        hasPermissions(fragment.requireContext(), *permissions)

    @JvmStatic
    fun hasSelfPermissions(context: Context, vararg permissions: String): Boolean = hasPermissions(context, *permissions)

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean = hasPermissions(context, permission)

    /** True when any of [permissions] should get an explanation before being asked again. */
    @JvmStatic
    fun shouldShowRationale(activity: Activity, vararg permissions: String): Boolean =
        permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    @JvmStatic
    fun shouldShowRationale(fragment: Fragment, vararg permissions: String): Boolean =
        permissions.any { fragment.shouldShowRequestPermissionRationale(it) }

    @JvmStatic
    fun shouldShowRequestPermissionRationale(activity: Activity, vararg permissions: String): Boolean =
        shouldShowRationale(activity, *permissions)

    /** True when there is at least one result and all of them are granted. */
    @JvmStatic
    fun verifyPermissions(vararg grantResults: Int): Boolean =
        grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }

    @JvmStatic
    fun isAllGranted(vararg grantResults: Int): Boolean = verifyPermissions(*grantResults)

    @JvmStatic
    fun allGranted(vararg grantResults: Int): Boolean = verifyPermissions(*grantResults)
}
