/*
 * Handles both buttons of the finish-send-share dialog: each logs its own event, stores true under
 * the "FinishSendShareDialog" cache key, then refreshes the post, with share passing true.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import com.zenvetia.calligraphy.utils.EventTracker
import cache.CacheStore

class FinishSendShareCallback(private val activity: PostDetailActivity) : FinishSendShareDialog.ActionListener {
    override fun onCancel() {
        EventTracker.track("98", activity.pageName)
        CacheStore.getInstance().put("FinishSendShareDialog", true)
        activity.refreshPostData()
    }

    override fun onShare() {
        EventTracker.track("99", activity.pageName)
        CacheStore.getInstance().put("FinishSendShareDialog", true)
        activity.refreshPostData(true)
    }
}
