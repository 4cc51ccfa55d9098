/*
 * Runs the storage-permission flow for saving a bitmap from BFTrialVideoActivity.
 * saveBitmapWithPermission either saves at once or stores a SaveBitmapPermissionCallback in
 * pendingCallback and starts a request under code 1. When onRequestPermissionsResult is called
 * with that result, it completes or drops the callback.
 */
package com.zenvetia.bf.trial

import android.Manifest
import android.graphics.Bitmap
import androidx.core.app.ActivityCompat
import permission.PermissionCallback
import permission.PermissionChecker

/**
 * Holds one save at a time, shared by both functions; a second save before a result arrives
 * replaces it, so only the latest bitmap is saved.
 */
private var pendingCallback: PermissionCallback? = null
internal val permissions = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE,
)

/**
 * Handles runtime permission result for BF trial-video activity.
 */
internal fun BFTrialVideoActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    if (requestCode == 1) {
        if (PermissionChecker.allGranted(*grantResults)) {
            pendingCallback?.saveBitmap()
        } else if (!PermissionChecker.shouldShowRationale(this, *permissions)) {
            promptStoragePermission()
        }
        // Cleared after every code-1 result, granted or not, so a later result cannot save a stale
        // bitmap.
        pendingCallback = null
    }
}

/**
 * Saves a bitmap, triggering permission flow when storage access is missing.
 */
internal fun BFTrialVideoActivity.saveBitmapWithPermission(bitmap: Bitmap?) {
    if (!PermissionChecker.hasPermissions(this, *permissions)) {
        pendingCallback = SaveBitmapPermissionCallback(this, bitmap)
        // When a rationale is due, requestStoragePermission gets the callback, whose
        // requestPermission can issue the code-1 request later.
        if (PermissionChecker.shouldShowRationale(this, *permissions)) {
            pendingCallback?.let {
                requestStoragePermission(it)
            }
        } else {
            ActivityCompat.requestPermissions(this, permissions, 1)
        }
    } else {
        saveBitmapToAlbum(bitmap)
    }
}
