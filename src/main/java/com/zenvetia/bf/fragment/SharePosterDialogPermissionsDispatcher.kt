/*
 * Saves a poster bitmap through a storage-permission flow in two steps. If the permission is held,
 * onClickSave saves at once. Otherwise it keeps the bitmap in pending and requests the permission,
 * after a rationale when one is due. The dialog must then pass its result to
 * onRequestPermissionsResult, which takes pending, clears it, and either saves or shows the denial
 * dialog.
 */
package com.zenvetia.bf.fragment

import android.Manifest
import android.graphics.Bitmap
import permission.PermissionCallback2
import permission.PermissionChecker

/** Saves the poster once the storage permission is granted: asks (with a rationale first when due), else explains the denial. */
object SharePosterDialogPermissionsDispatcher {
    /**
     * Marks permission results as this dispatcher's; results with any other code are ignored.
     */
    private const val REQUEST_SAVE = 7
    private val PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * A single slot on the object: a second save before the result arrives replaces the first
     * bitmap.
     */
    private var pending: Bitmap? = null

    fun onClickSave(dialog: SharePosterDialog, bitmap: Bitmap) {
        when {
            PermissionChecker.hasPermissions(dialog, *PERMISSIONS) -> dialog.saveBitmapToAlbum(bitmap)
            PermissionChecker.shouldShowRationale(dialog, *PERMISSIONS) -> {
                pending = bitmap
                dialog.showPermissionRationale(object : PermissionCallback2 {
                    override fun retry() = dialog.requestPermissions(PERMISSIONS, REQUEST_SAVE)
                })
            }
            else -> {
                pending = bitmap
                dialog.requestPermissions(PERMISSIONS, REQUEST_SAVE)
            }
        }
    }

    fun onRequestPermissionsResult(dialog: SharePosterDialog, requestCode: Int, grantResults: IntArray) {
        if (requestCode != REQUEST_SAVE) return
        val bitmap = pending
        // Cleared before the check, so a denied request does not keep the bitmap.
        pending = null
        when {
            PermissionChecker.verifyPermissions(*grantResults) -> bitmap?.let { dialog.saveBitmapToAlbum(it) }
            // A denial with no rationale due shows the denial dialog; a denial with a rationale
            // due does nothing.
            !PermissionChecker.shouldShowRationale(dialog, *PERMISSIONS) -> dialog.showPermissionDeniedDialog()
        }
    }
}
