/*
 * Saves the share dialog's code image once both storage permissions are held. If they are missing,
 * it shows a rationale or asks the system for them. The result handler only reacts to request code
 * 0, which is the code used here and in the retry callback.
 */
package com.zenvetia.bf.view

import android.Manifest

import permission.PermissionChecker

internal val storagePermissions = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

fun BFShareCourseCreateImgDialog.requestStoragePermissions() {
    val activity = requireActivity()
    when {
        PermissionChecker.hasSelfPermissions(activity, *storagePermissions) -> saveCodeImage()
        PermissionChecker.shouldShowRationale(this, *storagePermissions) -> {
            showPermissionRationale(StoragePermissionCallback(this))
        }
        else -> {
            requestPermissions(storagePermissions, 0)
        }
    }
}

fun BFShareCourseCreateImgDialog.handlePermissionResult(requestCode:Int, grantResults: IntArray) {
    if (requestCode == 0) {
        when {
            PermissionChecker.verifyPermissions(*grantResults) -> saveCodeImage()
            // If a rationale would still be shown after a denial, nothing happens now. Otherwise
            // the else branch calls showStoragePermissionDialog.
            PermissionChecker.shouldShowRationale(this, *storagePermissions) -> return
            else -> showStoragePermissionDialog()
        }
    }
}
