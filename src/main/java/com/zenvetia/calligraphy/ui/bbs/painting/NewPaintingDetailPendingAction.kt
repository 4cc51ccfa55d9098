/*
 * Carries the url list across a storage-permission request for NewPaintingDetailActivity, so a
 * rationale prompt can ask again with code 6 and a later grant can open the list.
 */
package com.zenvetia.calligraphy.ui.bbs.painting

import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference
import java.util.ArrayList

internal class NewPaintingDetailPendingAction(
    activity: NewPaintingDetailActivity,
    private val urlList: ArrayList<String>
) : GrantableRequest {

    /**
     * Held weakly so the stored action does not keep the activity alive; once it is collected,
     * proceed and grant do nothing.
     */
    private val activityRef = WeakReference(activity)

    override fun proceed() {
        activityRef.get()?.let {
            ActivityCompat.requestPermissions(it, getNewPaintingDetailPermissions(), 6)
        }
    }

    override fun grant() {
        activityRef.get()?.openUrlList(urlList)
    }

    override fun cancel() {}
}
