/*
 * Permission callback for the storage request: requestPermission issues request code 13, which
 * handlePermissionResult routes back here, and onGranted retries saving url through
 * retrySavePicture. Once the weak activity reference is cleared, every call does nothing.
 */
package com.zenvetia.calligraphy.ui.bbs.photopreview

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permission.PermissionCallback

internal class StoragePermissionCallback(
    target: PhotoPreviewActivity,
    private val url: String
) : PermissionCallback {
    private val activityRef = WeakReference(target)

    override fun requestPermission() {
        val activity = activityRef.get() ?: return
        ActivityCompat.requestPermissions(activity, storagePermissions, 13)
    }

    override fun onGranted() {
        val activity = activityRef.get() ?: return
        activity.retrySavePicture(url)
    }

    override fun cancel() {
    }
}
