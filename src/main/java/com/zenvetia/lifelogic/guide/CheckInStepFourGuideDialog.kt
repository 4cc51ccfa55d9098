/*
 * Shows the last check-in guide step as a top-anchored dialog with one finish action. Finishing
 * marks the guide as done for the current user in CacheStore, dismisses the dialog, closes the
 * host activity and records two tracking events. The binding is inflated in onCreateView, and
 * onViewCreated then wires the button, so that order must hold.
 */
package com.zenvetia.lifelogic.guide

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenvetia.appttstudy.R

import com.zenvetia.appblogic.databinding.CheckinActivityGuideStepFourBinding
import com.zenvetia.calligraphy.base.CustomSizeGravityDialog
import com.zenvetia.calligraphy.utils.EventTracker

import cache.CacheStore
import user.UserManager

/**
 * 打卡引导弹窗 - Step4
 */
class CheckInStepFourGuideDialog : CustomSizeGravityDialog(
    height = ViewGroup.LayoutParams.WRAP_CONTENT,
    gravity = Gravity.TOP,
    cancelable = true,
    style = R.style.GuideViewLearnDialogStyle
) {

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: CheckinActivityGuideStepFourBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CheckinActivityGuideStepFourBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taps outside the dialog do not close it, so the guide ends through the finish button.
        dialog?.setCanceledOnTouchOutside(false)
        setupListeners()
    }

    private fun setupListeners() {
        binding.btnFinish.setOnClickListener {
            onFinishButtonClick(it)
        }
    }

    private fun onFinishButtonClick(view: View) {
        // The key carries the user id, so each user on the device has a separate flag; for
        // example, user id 42 gives "checkin_activity_guide_flag_42".
        CacheStore.putBoolean("checkin_activity_guide_flag_${UserManager.getInstance().getUserId()}", true)
        dismissAllowingStateLoss()
        // When the fragment is already detached, activity is null and nothing is finished.
        activity?.finish()

        EventTracker.track("1005", "801")
        EventTracker.track("app93", "page1001")
    }

}
