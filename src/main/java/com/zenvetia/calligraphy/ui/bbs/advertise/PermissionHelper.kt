/*
 * Decides how to save the QR code: save at once, show a rationale whose retry asks again, or ask
 * directly. onResult routes the answer back. request and onResult share REQUEST, so results with
 * any other code are ignored.
 */
package com.zenvetia.calligraphy.ui.bbs.advertise

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import permission.PermissionCallback2

/** Saving the teacher's QR code needs the picture-write permission; asks for it when missing. */
internal object PermissionHelper {
    private const val REQUEST = 31

    private val permissions
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun request(dialog: AdvertiseAddTeacherWXDialog) {
        val context = dialog.requireContext()
        // From Android Q on, the save goes ahead with no check. Below Q, for example on API 28,
        // WRITE_EXTERNAL_STORAGE must already be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            dialog.reqPremission()
        } else if (permissions.any { dialog.shouldShowRequestPermissionRationale(it) }) {
            dialog.showPermissionRationale(object : PermissionCallback2 {
                override fun retry() = dialog.requestPermissions(permissions, REQUEST)
            })
        } else {
            dialog.requestPermissions(permissions, REQUEST)
        }
    }

    fun onResult(dialog: AdvertiseAddTeacherWXDialog, requestCode: Int, grantResults: IntArray) {
        if (requestCode != REQUEST) return
        // An empty result, as from a cancelled request, counts as denied.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) dialog.reqPremission()
        else dialog.showPermissionDeniedDialog()
    }
}
