/*
 * Gates saving the teacher QR code behind the write-storage permission. reqPermissionWithCheck
 * either calls the activity's reqPermission at once, or stores the request and asks for the
 * permission. The permission result must reach onRequestPermissionsResult to finish the stored
 * request.
 */
package com.zenvetia.dailystudy.usercenter.ui.order

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import permissions.dispatcher.PermissionRequest

/**
 * Saving the teacher's QR code needs the storage permission below Android 10: asks for it (with a
 * rationale when the system wants one) and then lets the order detail save the code.
 */
object WechatQrCodeHelper {
    private const val REQUEST_CODE = 1002
    private val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
    /**
     * Holds one pending request at a time; a new call replaces it.
     */
    private var pending: Pair<String, String>? = null

    fun reqPermissionWithCheck(activity: OrderDetailActivity, wechatInfo: Pair<String, String>) {
        // From Android 10 on, or when the permission is already granted, no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
        ) {
            activity.reqPermission(wechatInfo)
            return
        }
        pending = wechatInfo
        val request = object : PermissionRequest {
            override fun proceed() = ActivityCompat.requestPermissions(activity, arrayOf(permission), REQUEST_CODE)
            // Declining the rationale drops the stored request.
            override fun cancel() { pending = null }
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            activity.showPermissionRationale(request)
        } else {
            request.proceed()
        }
    }

    fun onRequestPermissionsResult(activity: OrderDetailActivity, requestCode: Int, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        val info = pending ?: return
        pending = null
        // An empty result array, as from an interrupted request, counts as denied.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            activity.reqPermission(info)
        } else {
            activity.showStoragePermissionDialog()
        }
    }
}
