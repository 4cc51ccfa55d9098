/*
 * Saves a share-page bitmap from HealthyShareDialog only once both external-storage permissions
 * are held, driving PermissionsDispatcher's PermissionUtils by hand. requestStoragePermission
 * saves at once if they are granted; otherwise it parks a HealthySharePermissionCallback in the
 * file-level slot and either shows the rationale or requests under code 1. The dialog must forward
 * that result to handlePermissionResult, which grants the parked callback on success.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.Manifest
import android.graphics.Bitmap
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private val healthyShareStoragePermissions = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE,
)

/**
 * Single pending slot shared by both functions below; a second request before the result arrives
 * replaces the first callback.
 */
private var callback: GrantableRequest? = null

fun HealthyShareDialog.handlePermissionResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        1 -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                callback?.grant()
            } else {
                // On denial, onStorageNeverAskAgain runs only when
                // PermissionUtils.shouldShowRequestPermissionRationale returns false.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *healthyShareStoragePermissions)) {
                    onStorageNeverAskAgain()
                }
            }
            // Cleared on grant and denial alike, so a later code-1 result finds nothing to grant.
            callback = null
        }
    }
}

fun HealthyShareDialog.requestStoragePermission(sharePageShot: Bitmap) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *healthyShareStoragePermissions)) {
        saveImage(sharePageShot)
    } else {
        callback = HealthySharePermissionCallback(this, sharePageShot)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *healthyShareStoragePermissions)) {
            callback?.let { showStorageRationale(it) }
        } else {
            requestPermissions(healthyShareStoragePermissions, 1)
        }
    }
}
