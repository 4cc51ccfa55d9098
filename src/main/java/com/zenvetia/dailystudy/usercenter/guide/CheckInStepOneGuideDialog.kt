/*
 * A bottom-sheet guide for a check-in activity. newInstance stores the activity id and topic name
 * as arguments, and the Next handler reads them back. Next opens the check-in post screen with its
 * guide turned on and closes this dialog. Finish stores a flag for the current user and closes it.
 * Each button also sends its own tracking event.
 */
package com.zenvetia.dailystudy.usercenter.guide

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cache.CacheStore
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvetia.appblogic.databinding.CheckinActivityGuideStepOneBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.base.CustomSizeGravityDialog
import com.zenvetia.calligraphy.ui.bbs.send.SendStationPostActivity
import com.zenvetia.calligraphy.utils.EventTracker
import user.UserManager

/**
 * 打卡引导弹窗 - Step1: shown on a check-in activity ("activityId", "topicName") once the viewer
 * signed up. Next opens the check-in post screen with the guide on (step two goes on there);
 * Finish marks the guide as seen.
 */
@Route(path = "/app/CheckInStepOneGuideDialog")
class CheckInStepOneGuideDialog : CustomSizeGravityDialog(
    height = ViewGroup.LayoutParams.WRAP_CONTENT,
    gravity = Gravity.BOTTOM,
    cancelable = true,
    style = R.style.GuideViewLearnDialogStyle
) {
    private lateinit var binding: CheckinActivityGuideStepOneBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CheckinActivityGuideStepOneBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A tap outside does not close the dialog, so the user has to choose one of the two
        // buttons.
        dialog?.setCanceledOnTouchOutside(false)
        binding.btnNext.setOnClickListener {
            val args = arguments
            startActivity(
                SendStationPostActivity.createIntent(
                    requireContext(), args?.getInt("activityId") ?: 0, args?.getString("topicName").orEmpty(), showCheckInGuide = true
                )
            )
            // Dismissing with state loss allowed lets the dialog close even after the host has
            // saved its state, which can happen once another activity is starting.
            dismissAllowingStateLoss()
            EventTracker.track("app86", "page1001")
        }
        binding.btnFinish.setOnClickListener {
            // The key includes the user id, so each account that signs in on the device keeps
            // seeing the guide until it presses Finish; Next does not set this flag.
            CacheStore.putBoolean("checkin_activity_guide_flag_${UserManager.getInstance().getUserId()}", true)
            dismissAllowingStateLoss()
            EventTracker.track("app87", "page1001")
        }
    }

    companion object {
        fun newInstance(activityId: Int, topicName: String) = CheckInStepOneGuideDialog().apply {
            arguments = Bundle().apply {
                putInt("activityId", activityId)
                putString("topicName", topicName)
            }
        }
    }
}
