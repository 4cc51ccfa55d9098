/*
 * Gates opening a url list in NewPaintingDetailActivity behind the storage permissions.
 * openUrlListWithPermission opens the list at once when that is allowed. Otherwise it stores a
 * NewPaintingDetailPendingAction in the file-level slot and either shows a rationale or asks with
 * request code 6. The activity's permission result must reach onRequestPermissionsResult, which
 * runs the stored action on grant and then empties the slot.
 */
package com.zenvetia.calligraphy.ui.bbs.painting

import android.Manifest
import android.os.Build
import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils
import java.util.ArrayList

/**
 * A single slot for the whole file: a second request overwrites any action still waiting for its
 * result.
 */
private var pendingAction: GrantableRequest? = null

private val permissions = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

internal fun getNewPaintingDetailPermissions(): Array<String> = permissions

internal fun onRequestPermissionsResult(
    activity: NewPaintingDetailActivity, requestCode: Int, grantResults: IntArray
) {
    when (requestCode) {
        // Request code of the storage permission needed to open the url list
        6 -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingAction?.grant()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, *permissions)) {
                activity.showPermissionDenied()
            }
            // Emptied after a grant and after a denial alike, so a later result cannot rerun an
            // old action.
            pendingAction = null
        }

    }
}

internal fun openUrlListWithPermission(
    activity: NewPaintingDetailActivity,
    urlList: ArrayList<String>
) {
    when {
        // From Android 13 these storage permissions are never granted; saving to the album needs none.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || PermissionUtils.hasSelfPermissions(activity, *permissions) -> activity.openUrlList(urlList)
        else -> {
            // Stored before asking, so the grant branch for code 6 finds it when the result
            // arrives.
            pendingAction = NewPaintingDetailPendingAction(activity, urlList)
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, *permissions)) {
                pendingAction?.let { activity.showPermissionRationale(it) }
            } else {
                ActivityCompat.requestPermissions(
                    activity, permissions, 6
                )
            }
        }
    }
}
