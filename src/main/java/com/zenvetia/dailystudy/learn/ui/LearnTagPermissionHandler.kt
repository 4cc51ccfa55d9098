package com.zenvetia.dailystudy.learn.ui

import permission.PermissionCallback
import permission.PermissionChecker

/**
 * Permission handling extensions for [LearnTagFragment].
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
fun LearnTagFragment.onStoragePermissionResult(
    requestCode: Int,
    grantResults: IntArray
) {
    // Only request code 2 is handled here; other codes leave the pending callback in place.
    if (requestCode == 2) {
        if (PermissionChecker.isAllGranted(*grantResults)) {
            pendingCallback?.onGranted()
        } else {
            // Tips appear only when the denial comes with no rationale to show.
            if (!PermissionChecker.shouldShowRationale(this, *storagePermissions)) {
                showStorageTips()
            }
        }
        // Cleared after every result for this code, so a callback fires at most once.
        pendingCallback = null
    }
}
