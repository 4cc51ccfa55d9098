/*
 * Saves a QR bitmap for a FreeAddTeacherDialog, first asking for the two storage permissions when
 * they are missing. saveBitmapWithPermission either saves at once or parks a
 * PendingBitmapSaveCallback in the file-level pendingCallback, which all dialogs share, and then
 * shows a rationale or requests with code 0. onStoragePermissionResult must be called from the
 * dialog's result callback: it runs the parked save only when every permission was granted and
 * then drops the callback.
 */
package com.zenvetia.dailystudy.learn.ui

import android.graphics.Bitmap
import permission.PermissionCallback
import permission.PermissionChecker

/**
 * Permission handling extensions for [FreeAddTeacherDialog].
 * Handles WRITE_EXTERNAL_STORAGE / READ_EXTERNAL_STORAGE permissions
 * required to save bitmap.
 */
private val storagePermissions = arrayOf(
    "android.permission.WRITE_EXTERNAL_STORAGE",
    "android.permission.READ_EXTERNAL_STORAGE"
)

// Storage permission callback
private var pendingCallback: PermissionCallback? = null

fun getStoragePermissions(): Array<String> = storagePermissions

/**
 * Request storage permission, then save the bitmap.
 */
fun FreeAddTeacherDialog.saveBitmapWithPermission(bitmap: Bitmap?) {
    if (PermissionChecker.hasPermissions(requireActivity(), *storagePermissions)) {
        saveQrAndCopyWechat(bitmap)
    } else {
        // Parked before the rationale or request, so onStoragePermissionResult can later run the
        // save with this bitmap.
        pendingCallback = PendingBitmapSaveCallback(this, bitmap)
        if (PermissionChecker.shouldShowRationale(this, *storagePermissions)) {
            pendingCallback?.let { showPermissionRationale(it) }
        } else {
            requestPermissions(
                storagePermissions,
                0
            )
        }
    }
}

/**
 * Handle permission result for storage permission.
 */
fun FreeAddTeacherDialog.onStoragePermissionResult(
    requestCode: Int,
    grantResults: IntArray
) {
    if (requestCode == 0) {
        if (PermissionChecker.isAllGranted(*grantResults)) {
            pendingCallback?.onGranted()
        } else {
            // The rationale is no longer offered after a denial, so the dialog's own storage
            // permission prompt is shown instead.
            if (!PermissionChecker.shouldShowRationale(this, *storagePermissions)) {
                showStoragePermissionDialog()
            }
        }
        // Cleared after every code-0 result, granted or not, so an old save never replays.
        pendingCallback = null
    }
}
