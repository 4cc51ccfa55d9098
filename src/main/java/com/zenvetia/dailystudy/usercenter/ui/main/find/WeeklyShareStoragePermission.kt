/*
 * Guards saving a WeeklyShareDialog share bitmap behind external-storage read and write
 * permissions using PermissionUtils. If both are held, requestStoragePermission saves immediately;
 * otherwise it stores a WeeklySharePermissionCallback, then shows the rationale or requests under
 * code 8. handlePermissionResult consumes the code-8 result, granting the stored callback only if
 * every permission was granted.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.Manifest
import android.graphics.Bitmap
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private val weeklyShareStoragePermissions = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE,
)

/**
 * Holds the one outstanding request between requestStoragePermission and the code-8 result;
 * private to this file.
 */
private var callback: GrantableRequest? = null

fun WeeklyShareDialog.handlePermissionResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        8 -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                callback?.grant()
            } else {
                // On denial, onStorageNeverAskAgain runs only when
                // PermissionUtils.shouldShowRequestPermissionRationale returns false.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *weeklyShareStoragePermissions)) {
                    onStorageNeverAskAgain()
                }
            }
            // Reset after every code-8 result so a stale bitmap request cannot be granted twice.
            callback = null
        }
    }
}

fun WeeklyShareDialog.requestStoragePermission(sharePageShot: Bitmap) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *weeklyShareStoragePermissions)) {
        saveImage(sharePageShot)
    } else {
        // Stored before branching, so the rationale path and the direct request path both leave
        // the same pending request.
        callback = WeeklySharePermissionCallback(this, sharePageShot)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *weeklyShareStoragePermissions)) {
            callback?.let { showStorageRationale(it) }
        } else {
            requestPermissions(weeklyShareStoragePermissions, 8)
        }
    }
}
