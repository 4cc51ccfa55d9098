package com.zenvetia.calligraphy.ui.bbs.checkin

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import androidx.core.content.ContextCompat
import permissions.dispatcher.PermissionRequest

/*
 * Saving the daily card to the album needs the storage permission (not needed from Android 10 on):
 * asks for it, with the rationale first when the system wants one, then saves.
 */

private const val REQUEST_SAVE = 21
private var pendingBitmap: Bitmap? = null

private val savePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun DailyCheckInShareDialog.reqPermissionWithPermissionCheck(bitmap: Bitmap) {
    val granted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
        savePermissions.all { ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED }
    if (granted) {
        reqPermission(bitmap)
        return
    }
    pendingBitmap = bitmap
    if (savePermissions.any { shouldShowRequestPermissionRationale(it) }) {
        showPermissionRationale(object : PermissionRequest {
            override fun proceed() = requestPermissions(savePermissions, REQUEST_SAVE)
            override fun cancel() {
                pendingBitmap = null
            }
        })
    } else {
        requestPermissions(savePermissions, REQUEST_SAVE)
    }
}

fun DailyCheckInShareDialog.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    if (requestCode != REQUEST_SAVE) return
    val bitmap = pendingBitmap
    pendingBitmap = null
    if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
        bitmap?.let { reqPermission(it) }
    } else {
        showPermissionDeniedDialog()
    }
}
