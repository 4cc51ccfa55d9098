/*
 * Reacts to picks in the post's more/share dialog: delete asks the activity to confirm, and report
 * opens the report dialog and logs a click.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import com.zenvetia.calligraphy.utils.EventTracker

class MoreShareCallback(private val activity: PostDetailActivity) : PostMoreShareDialog.ShareActionListener {
    override fun onItemSelected(which: ShareMenuItem, item: ShareTopicWrapBean) {
        when (which) {
            ShareMenuItem.DELECT -> activity.confirmDeletePost()
            ShareMenuItem.REPORT -> {
                activity.showReportDialog()
                EventTracker.track("click_jubao", "shequ_detail_youshangjiao")
            }
            // The share items only record the click here; this callback starts no share.
            ShareMenuItem.WX_FRIENDS -> EventTracker.track("click_share_haoyou", "shequ_detail_youshangjiao")
            ShareMenuItem.WX_TIMELINE -> EventTracker.track("click_share_pengyouquan", "shequ_detail_youshangjiao")
            ShareMenuItem.FORWARD -> EventTracker.track("click_share_shequ_to_im", "shequ_detail_youshangjiao")
            else -> {
            }
        }
    }

    /**
     * Cancel and dialog-ready need no handling, so both stay empty.
     */
    override fun onCancel() {

    }

    override fun onDialogReady() {

    }
}
