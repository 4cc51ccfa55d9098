package com.zenvetia.dailystudy.learn.ui

import permission.PermissionCallback
import permission.PermissionChecker

/**
 * Permission handling extensions for [TrailCourseFragment].
 * Handles WRITE_EXTERNAL_STORAGE / READ_EXTERNAL_STORAGE permissions.
 */
private val storagePermissions = arrayOf(
    "android.permission.WRITE_EXTERNAL_STORAGE",
    "android.permission.READ_EXTERNAL_STORAGE"
)

// Storage permission callback
private var pendingCallback: PermissionCallback? = null

/**
 * Handle permission result for storage permission.
 */
fun TrailCourseFragment.onStoragePermissionResult(
    requestCode: Int,
    grantResults: IntArray
) {
    // Only request code 7 is handled here; other codes leave the pending callback in place.
    if (requestCode == 7) {
        if (PermissionChecker.isAllGranted(*grantResults)) {
            pendingCallback?.onGranted()
        } else {
            // Tips appear only when the denial comes with no rationale to show, as after "don't
            // ask again".
            if (!PermissionChecker.shouldShowRationale(this, *storagePermissions)) {
                showStorageTips()
            }
        }
        // Cleared after every result for this code, so a callback fires at most once.
        pendingCallback = null
    }
}
