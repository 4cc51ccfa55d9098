/*
 * Runs the two permission flows that guard saving a previewed picture: storage permissions with
 * request code 13 and media permissions with request code 14. A request function saves at once if
 * the permissions are already granted. Otherwise it parks a callback in the matching file-level
 * slot, then either passes it to the activity's rationale path or requests the permissions
 * directly. The flow finishes only when the activity passes its result to handlePermissionResult,
 * which fires the parked callback on a grant and clears the slot in every case.
 */
package com.zenvetia.calligraphy.ui.bbs.photopreview

import android.Manifest
import androidx.core.app.ActivityCompat
import permission.PermissionCallback
import permission.PermissionChecker

/**
 * These slots are shared by all PhotoPreviewActivity instances in the process, and a newer request
 * overwrites one that has not yet been answered.
 */
private var pendingStorageCallback: PermissionCallback? = null
private var pendingMediaCallback: PermissionCallback? = null

val storagePermissions = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

val mediaPermissions = arrayOf(
    Manifest.permission.READ_MEDIA_IMAGES,
    Manifest.permission.READ_MEDIA_VIDEO
)

fun PhotoPreviewActivity.handlePermissionResult(requestCode: Int, grantResults: IntArray) {
    // 13: storage permissions, 14: media permissions
    when (requestCode) {
        13 -> {
            if (PermissionChecker.verifyPermissions(*grantResults)) {
                pendingStorageCallback?.onGranted()
            } else {
                val showRationale = PermissionChecker.shouldShowRationale(
                    this,
                    *storagePermissions
                )
                // Only a denial with no rationale to show reaches onPermissionDenied; a denial
                // that has a rationale ends silently.
                if (!showRationale) {
                    onPermissionDenied()
                }
            }
            pendingStorageCallback = null
        }
        14 -> {
            if (PermissionChecker.verifyPermissions(*grantResults)) {
                pendingMediaCallback?.onGranted()
            } else {
                val showRationale = PermissionChecker.shouldShowRationale(this, *mediaPermissions)
                if (!showRationale) {
                    onPermissionDeniedAgain()
                }
            }
            pendingMediaCallback = null
        }
    }
}

fun PhotoPreviewActivity.requestStorageAndSave(url: String) {
    if (PermissionChecker.hasPermissions(this, *storagePermissions)) {
        retrySavePicture(url)
        return
    }
    pendingStorageCallback = StoragePermissionCallback(this, url)
    val showRationale = PermissionChecker.shouldShowRationale(this, *storagePermissions)
    if (showRationale) {
        // retryPermission receives the callback, whose requestPermission issues the code-13
        // request.
        pendingStorageCallback?.let { retryPermission(it) }
    } else {
        ActivityCompat.requestPermissions(this, storagePermissions, 13)
    }
}

fun PhotoPreviewActivity.requestMediaAndSave(url: String) {
    if (PermissionChecker.hasPermissions(this, *mediaPermissions)) {
        retrySavePictureAgain(url)
        return
    }
    pendingMediaCallback = MediaImagesPermissionCallback(this, url)
    val showRationale = PermissionChecker.shouldShowRationale(this, *mediaPermissions)
    if (showRationale) {
        pendingMediaCallback?.let { retryPermissionAgain(it) }
    } else {
        ActivityCompat.requestPermissions(this, mediaPermissions, 14)
    }
}
