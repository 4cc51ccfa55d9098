/*
 * Gates reqPremission on PaintingDetailActivity behind the storage permissions.
 * openUrlWithPermission calls it at once when allowed. Otherwise it stores a
 * PaintingDetailPendingAction and shows a rationale or asks with code 7.
 * onRequestPermissionsResult then runs that action on grant and empties the slot.
 */
package com.zenvetia.calligraphy.ui.bbs.painting

import android.Manifest
import android.os.Build
import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

/**
 * One slot per file: a newer request replaces an action that is still waiting.
 */
private var pendingAction: GrantableRequest? = null

private val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
)

internal fun getPaintingDetailPermissions(): Array<String> = permissions

internal fun onRequestPermissionsResult(activity: PaintingDetailActivity, requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        // Request code of the storage permission needed to open the url
        7 -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingAction?.grant()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, *permissions)) {
                activity.showStoragePermissionDenied()
            }
            // Emptied on every code-7 result, so only the request that produced it can be granted.
            pendingAction = null
        }

    }
}

internal fun openUrlWithPermission(activity: PaintingDetailActivity, url: String) {
    when {
        // From Android 13 these storage permissions are never granted; saving to the album needs none.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || PermissionUtils.hasSelfPermissions(activity, *permissions) -> activity.reqPremission(url)
        else -> {
            pendingAction = PaintingDetailPendingAction(activity, url)
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, *permissions)) {
                pendingAction?.let { activity.showPermissionRationale(it) }
            } else {
                ActivityCompat.requestPermissions(activity, permissions, 7)
            }
        }
    }
}
