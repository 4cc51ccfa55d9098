/*
 * Shows the second check-in guide step, which is registered with ARouter under a route path so it
 * can be opened by path. It reports a display event each time its view is created. Next opens Step
 * Three and dismisses itself. Finish stores the per-user done flag, dismisses the dialog and
 * closes the host activity. The chain runs Two, then Three, then Four, and each step can end the
 * guide early.
 */
package com.zenvetia.lifelogic.guide

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenvetia.appttstudy.R

import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvetia.appblogic.databinding.CheckinActivityGuideStepTwoBinding
import com.zenvetia.calligraphy.base.CustomSizeGravityDialog
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.safeShow

import cache.CacheStore
import user.UserManager

/**
 * 打卡引导弹窗 - Step2
 */
@Route(path = "/app/CheckInStepTwoGuideDialog")
class CheckInStepTwoGuideDialog : CustomSizeGravityDialog(
    height = ViewGroup.LayoutParams.WRAP_CONTENT,
    gravity = Gravity.TOP,
    cancelable = true,
    style = R.style.GuideViewLearnDialogStyle
) {

    private lateinit var binding: CheckinActivityGuideStepTwoBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CheckinActivityGuideStepTwoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Outside taps are ignored, so the user leaves through next or finish.
        dialog?.setCanceledOnTouchOutside(false)
        setupListeners()

        // Runs on every view creation, so the display event fires again if the view is recreated.
        EventTracker.track("1000", "801")
        EventTracker.track("app88", "page1001")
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
        val dialog = CheckInStepThreeGuideDialog()
        // Shown before this dialog is dismissed, through the parent fragment manager, so the host
        // keeps the new step.
        dialog.safeShow(parentFragmentManager, "CheckInStepThreeGuideDialog")
        dismissAllowingStateLoss()

        EventTracker.track("1001", "801")
        EventTracker.track("app89", "page1001")
    }

    private fun onFinishButtonClick(view: View) {
        // For example, user id 7 gives "checkin_activity_guide_flag_7", the same key that Steps
        // Three and Four write.
        CacheStore.putBoolean("checkin_activity_guide_flag_${UserManager.getInstance().getUserId()}", true)
        dismissAllowingStateLoss()
        activity?.finish()

        EventTracker.track("1002", "801")
        EventTracker.track("app90", "page1001")
    }
}
