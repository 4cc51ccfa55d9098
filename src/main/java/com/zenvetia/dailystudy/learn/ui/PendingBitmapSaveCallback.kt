package com.zenvetia.dailystudy.learn.ui

import android.graphics.Bitmap
import java.lang.ref.WeakReference
import permission.PermissionCallback

/**
 * Callback for saving bitmap after requesting storage permission.
 * Stores the bitmap to be saved once permission is granted.
 */
internal class PendingBitmapSaveCallback(
    target: FreeAddTeacherDialog,
    private val bitmap: Bitmap?
) : PermissionCallback {
    /**
     * Held weakly so a pending callback does not keep the dialog alive; once it is collected, both
     * actions do nothing.
     */
    private val targetRef = WeakReference(target)

    /**
     * Uses code 0, the same as saveBitmapWithPermission.
     */
    override fun requestPermission() {
        targetRef.get()?.requestPermissions(
            getStoragePermissions(),
            0
        )
    }

    override fun onGranted() {
        targetRef.get()?.saveQrAndCopyWechat(bitmap)
    }

    override fun cancel() {}
}
