/*
 * Carries a url across a storage-permission request for PaintingDetailActivity. proceed asks again
 * with code 7, and grant passes the url to reqPremission. Both do nothing once the weakly held
 * activity is gone.
 */
package com.zenvetia.calligraphy.ui.bbs.painting

import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

internal class PaintingDetailPendingAction(activity: PaintingDetailActivity,
                                           private val url: String) : GrantableRequest {

    private val activityRef = WeakReference(activity)

    override fun proceed() {
        activityRef.get()?.let {
            ActivityCompat.requestPermissions(it, getPaintingDetailPermissions(), 7)
        }
    }

    override fun grant() {
        activityRef.get()?.reqPremission(url)
    }

    override fun cancel() {}
}
