package com.zenvetia.calligraphy.ui.bbs.painting

import android.Manifest
import permissions.dispatcher.PermissionUtils

private val permissions = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

internal fun getSharePosterPermissions(): Array<String> = permissions

/**
 * Only request code 12 is handled. Any other code returns with no effect.
 */
internal fun onRequestPermissionsResult(dialog: PaintingSharePosterDialog, requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        // Request code of the storage permission needed to save the poster
        12 -> {
            // When granted, the poster is saved at once. When denied, the denied notice shows only
            // if PermissionUtils.shouldShowRequestPermissionRationale returns false.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                dialog.savePoster()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(dialog, *permissions)) {
                dialog.showPermissionDenied()
            }
        }
    }
}

/**
 * Code 12 here and in SharePosterPermissionRequest must match the branch above.
 */
internal fun requestStoragePermission(dialog: PaintingSharePosterDialog) {
    val activity = dialog.requireActivity()
    when {
        PermissionUtils.hasSelfPermissions(activity, *permissions) -> {
            dialog.savePoster()
        }
        PermissionUtils.shouldShowRequestPermissionRationale(dialog, *permissions) -> {
            dialog.showRationale(SharePosterPermissionRequest(dialog))
        }
        else -> {
            dialog.requestPermissions(permissions, 12)
        }
    }
}
