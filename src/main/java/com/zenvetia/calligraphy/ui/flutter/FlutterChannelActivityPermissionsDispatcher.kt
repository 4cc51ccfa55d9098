/*
 * Top-level extensions on FlutterChannelActivity share the file-level pendingParam between the
 * request and the answer. The request stores the reminder; onRequestPermissionsResult takes it out
 * and adds it once both calendar permissions are granted. The activity's own result callback has
 * to pass the request code and grants here, or the stored reminder is never added.
 */
package com.zenvetia.calligraphy.ui.flutter

import android.Manifest
import androidx.core.app.ActivityCompat
import com.zenvetia.calligraphy.ui.flutter.param.CalendarRemindParam
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils

/*
 * The calendar reminder needs the calendar permissions: asks for them (the rationale first when the
 * system wants one), then adds the reminder; a refusal the system won't ask again leads to the
 * settings dialog.
 */

private const val REQUEST_CALENDAR = 0
private val calendarPermissions = arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
/**
 * Holds at most one waiting reminder; a second request before the answer replaces it.
 */
private var pendingParam: CalendarRemindParam? = null

fun FlutterChannelActivity.requestCalendarPermissionWithPermissionCheck(param: CalendarRemindParam) {
    if (PermissionUtils.hasSelfPermissions(this, *calendarPermissions)) {
        requestCalendarPermission(param)
        return
    }
    pendingParam = param
    if (PermissionUtils.shouldShowRequestPermissionRationale(this, *calendarPermissions)) {
        showPermissionRationale(object : PermissionRequest {
            override fun proceed() = ActivityCompat.requestPermissions(this@requestCalendarPermissionWithPermissionCheck, calendarPermissions, REQUEST_CALENDAR)
            override fun cancel() {
                pendingParam = null
            }
        })
    } else {
        ActivityCompat.requestPermissions(this, calendarPermissions, REQUEST_CALENDAR)
    }
}

fun FlutterChannelActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    if (requestCode != REQUEST_CALENDAR) return
    val param = pendingParam
    // Cleared before the grants are checked, so each answer uses the stored reminder at most once,
    // whatever the answer is.
    pendingParam = null
    if (PermissionUtils.verifyPermissions(*grantResults)) {
        param?.let { requestCalendarPermission(it) }
    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *calendarPermissions)) {
        onPermissionNeverAskAgain()
    }
}
