/*
 * Reuses the free-course video player but limits playback to courseEntity.limitedTime seconds.
 * When the position passes that limit, it seeks back to the limit, pauses and shows a VIP warning
 * dialog. The dialog's submit button sends an analytics event and calls handleBuyVip. On destroy,
 * the saved progress for the video is reset to 0.0.
 */
package com.zenvetia.bf.vip

import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvetia.bf.activity.BFFreeCourseVideoActivity
import com.zenvetia.core.rn.EventWrap

import com.zenvetia.appttstudy.R

import app.util.DateUtils

import bridge.Analytics

@Route(path = "/bf/BFVipVideoActivity")
class BFVipVideoActivity: BFFreeCourseVideoActivity() {

    private var warnDialog: BfVipWarnDialog? = null

    override fun initViews() {
        super.initViews()
        viewBinding.tvLimitedTime.visibility = View.VISIBLE
        // limitedTime is in seconds and is multiplied by 1000 to get milliseconds, so 120 becomes
        // 120000 ms.
        viewBinding.tvLimitedTime.text = resources.getString(R.string.bf_video_limited_time_str,
            DateUtils.formatDuration(courseEntity.limitedTime * 1000L))
        // Once playback passes the free limit, stop at the limit and offer VIP
        control.playerState().playPosition().observe(this) {
            // Position updates keep arriving while playback is paused at the limit, so this check
            // stops a second dialog from being created while one is already added.
            if (warnDialog?.isAdded == true) return@observe
            if (it != null && it > courseEntity.limitedTime * 1000L) {
                control.seekTo((courseEntity.limitedTime * 1000L).toInt())
                control.pause()
                warnDialog = BfVipWarnDialog()

                warnDialog?.setSubmitCallback {
                    Analytics.sendEvent(event = EventWrap("callBuyVIP", "{}"))
                    handleBuyVip()
                }

                warnDialog?.show(supportFragmentManager, "")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.saveProgress(0.0, courseEntity.videoId)
    }
}
