/*
 * Shows the third check-in guide step with two exits. Next opens the Step Four dialog in the same
 * parent fragment manager and dismisses this one. Finish writes the per-user done flag, dismisses
 * the dialog and finishes the host activity. Each exit sends its own pair of tracking events after
 * the UI change.
 */
package com.zenvetia.lifelogic.guide

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenvetia.appttstudy.R

import com.zenvetia.appblogic.databinding.CheckinActivityGuideStepThreeBinding
import com.zenvetia.calligraphy.base.CustomSizeGravityDialog
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.safeShow

import cache.CacheStore
import user.UserManager

/**
 * 打卡引导弹窗 - Step3
 */
class CheckInStepThreeGuideDialog : CustomSizeGravityDialog(
    height = ViewGroup.LayoutParams.WRAP_CONTENT,
    gravity = Gravity.TOP,
    cancelable = true,
    style = R.style.GuideViewLearnDialogStyle
) {

    /**
     * Set in onCreateView before onViewCreated attaches the click listeners.
     */
    private lateinit var binding: CheckinActivityGuideStepThreeBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CheckinActivityGuideStepThreeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(false)
        setupListeners()
    }

    private fun setupListeners() {
        binding.btnNext.setOnClickListener {
            onNextButtonClick(it)
        }

        binding.btnFinish.setOnClickListener {
            onFinishButtonClick(it)
        }
    }

    private fun onNextButtonClick(view: View) {
        val dialog = CheckInStepFourGuideDialog()
        // The parent fragment manager belongs to the host, so the next step stays attached after
        // this dialog is dismissed on the following line.
        dialog.safeShow(parentFragmentManager, "CheckInStepFourGuideDialog")
        // The state-loss variant avoids IllegalStateException when the host has already saved its
        // state.
        dismissAllowingStateLoss()

        EventTracker.track("1003", "801")
        EventTracker.track("app91", "page1001")
    }

    private fun onFinishButtonClick(view: View) {
        // Uses the same key format as the other steps, so finishing at any step sets one shared
        // flag per user.
        CacheStore.putBoolean("checkin_activity_guide_flag_${UserManager.getInstance().getUserId()}", true)
        dismissAllowingStateLoss()
        activity?.finish()

        EventTracker.track("1004", "801")
        EventTracker.track("app92", "page1001")
    }
}
