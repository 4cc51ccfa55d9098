/*
 * Lets the permission flow call back into BFTrialVideoActivity: requestPermission asks for the
 * storage permissions under request code 1, and saveBitmap passes the held bitmap to
 * saveBitmapToAlbum.
 */
package com.zenvetia.bf.trial

import android.graphics.Bitmap
import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permission.PermissionCallback

internal class SaveBitmapPermissionCallback(
        target: BFTrialVideoActivity, private val bitmap: Bitmap?
) : PermissionCallback {
    /**
     * Held weakly so a pending callback does not keep the activity alive; once it is collected,
     * both calls do nothing.
     */
    private val activityRef = WeakReference(target)

    override fun requestPermission() {
        activityRef.get()?.let { activity ->
            ActivityCompat.requestPermissions(activity, permissions, 1)
        }
    }

    override fun saveBitmap() {
        activityRef.get()?.let { activity ->
            activity.saveBitmapToAlbum(bitmap)
        }
    }

    override fun cancel() {

    }
}
