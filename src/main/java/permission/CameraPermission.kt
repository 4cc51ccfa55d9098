package permission

import android.Manifest
import androidx.core.app.ActivityCompat
import com.zenvetia.dailystudy.usercenter.launching.account.SubmitAppealActivity
import permissions.dispatcher.PermissionUtils

val CAMERA_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)

fun SubmitAppealActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Code 2 matches the request made here and in AppealPermissionCallback. Other codes are
    // ignored.
    when (requestCode) {
        2 -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                onPermissionGranted()
            } else {
                // On refusal, shouldShowRequestPermissionRationale decides between the plain denied
                // path and the denied-forever path.
                if (PermissionUtils.shouldShowRequestPermissionRationale(this, *CAMERA_PERMISSIONS)) {
                    onPermissionDenied()
                } else {
                    onPermissionDeniedForever()
                }
            }
        }
    }
}

fun SubmitAppealActivity.requestCameraPermission() {
    if (PermissionUtils.hasSelfPermissions(this, *CAMERA_PERMISSIONS)) {
        onPermissionGranted()
    } else {
        // When shouldShowRequestPermissionRationale holds, the rationale runs first and its
        // callback makes the same code-2 request.
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *CAMERA_PERMISSIONS)) {
            showPermissionRationale(AppealPermissionCallback(this))
        } else {
            ActivityCompat.requestPermissions(this, CAMERA_PERMISSIONS, 2)
        }
    }
}
