/*
 * Permission callback for the media request: requestPermission issues request code 14, which
 * handlePermissionResult routes back here, and onGranted retries saving url through
 * retrySavePictureAgain. Once the weak activity reference is cleared, every call does nothing.
 */
package com.zenvetia.calligraphy.ui.bbs.photopreview

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permission.PermissionCallback

internal class MediaImagesPermissionCallback(
    target: PhotoPreviewActivity,
    private val url: String
) : PermissionCallback {
    private val activityRef = WeakReference(target)

    override fun requestPermission() {
        val activity = activityRef.get() ?: return
        ActivityCompat.requestPermissions(activity, mediaPermissions, 14)
    }

    override fun onGranted() {
        val activity = activityRef.get() ?: return
        activity.retrySavePictureAgain(url)
    }

    override fun cancel() {
    }
}
