/*
 * Lets the permission rationale continue or abort the camera request for SubmitAppealActivity
 * without keeping the activity alive.
 */
package permission

import androidx.core.app.ActivityCompat
import com.zenvetia.dailystudy.usercenter.launching.account.SubmitAppealActivity
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class AppealPermissionCallback(target: SubmitAppealActivity) : PermissionRequest {
    private val activityRef = WeakReference(target)

    // Proceeds with the camera permission request
    override fun proceed() {
        activityRef.get()?.let {
            // Uses code 2, the same code that requestCameraPermission uses and
            // onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(it, CAMERA_PERMISSIONS, 2)
        }
    }

    override fun cancel() {
        activityRef.get()?.let {
            it.onPermissionDenied()
        }
    }
}
