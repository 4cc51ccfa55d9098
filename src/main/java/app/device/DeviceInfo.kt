/*
 * Reports device details: a package-manager permission check, a manufacturer-plus-model string and
 * a telephony device ID. getDeviceId2 goes through hasPhoneStatePermission, which calls
 * hasPermission, so the ID is read only when READ_PHONE_STATE is granted; in every other case the
 * caller's default comes back.
 */
package app.device

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import com.zenvetia.calligraphy.utils.AndroidUtils

/**
 * 设备信息
 *
 */
object DeviceInfo {

    /**
     * 判断是否有某个权限
     */
    fun hasPermission(context: Context?, permission: String): Boolean {
        // A null context counts as not granted, and the package manager is not consulted.
        return context != null && context.packageManager.checkPermission(
            permission,
            context.packageName
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 获取机型
     */
    val deviceModel: String
        get() = Build.MANUFACTURER + " " + Build.MODEL

    /**
     * 判断是否有READ_PHONE_STATE权限
     */
    private fun hasPhoneStatePermission(context: Context): Boolean {
        return hasPermission(context, Manifest.permission.READ_PHONE_STATE)
    }

    /**
     * 获取设备ID, 获取不到时返回[default]
     */
    fun getDeviceId2(context: Context?, default: String): String {
        var deviceId: String? = null
        // On Android Q and above, or with a null context, the telephony lookup is skipped and the
        // final line returns default.
        if (context != null && !AndroidUtils.isSdkAtLeast(Build.VERSION_CODES.Q)) {
            // Any exception from the lookup is swallowed; since the assignment is the last step,
            // deviceId stays null and falls back to default.
            try {
                if (hasPhoneStatePermission(context)) {
                    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE)
                            as TelephonyManager
                    @Suppress("Deprecation")
                    deviceId = telephonyManager.deviceId
                }
            } catch (e: Exception) {
            }

            // An empty ID is treated like a missing one, so "" becomes default.
            if (deviceId == null || deviceId.isEmpty()) {
                deviceId = default
            }
        }
        return deviceId ?: default
    }

}
