package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.Manifest
import android.graphics.Bitmap
import permissions.dispatcher.GrantableRequest as a_2
import permissions.dispatcher.PermissionUtils as c_2

private val healthyShareStoragePermissions = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE,
)

/**
 * One callback is shared by all HealthyShareDialog instances; a second request before a result
 * replaces the first.
 */
private var callback: a_2? = null

/**
 * Only request code 1 is handled. Other codes leave callback untouched.
 */
fun HealthyShareDialog.handlePermissionResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        1 -> {
            if (c_2.verifyPermissions(*grantResults)) {
                callback?.grant()
            } else {
                // On denial, onStorageNeverAskAgain runs only when c_2.e returns false.
                if (!c_2.shouldShowRequestPermissionRationale(this, *healthyShareStoragePermissions)) {
                    onStorageNeverAskAgain()
                }
            }
            callback = null
        }
    }
}

fun HealthyShareDialog.requestStoragePermission(sharePageShot: Bitmap) {
    if (c_2.hasSelfPermissions(requireActivity(), *healthyShareStoragePermissions)) {
        saveImage(sharePageShot)
    } else {
        callback = HealthySharePermissionCallback(this, sharePageShot)
        if (c_2.shouldShowRequestPermissionRationale(this, *healthyShareStoragePermissions)) {
            callback?.let { showStorageRationale(it) }
        } else {
            // Code 1 must match the branch in handlePermissionResult.
            requestPermissions(healthyShareStoragePermissions, 1)
        }
    }
}
