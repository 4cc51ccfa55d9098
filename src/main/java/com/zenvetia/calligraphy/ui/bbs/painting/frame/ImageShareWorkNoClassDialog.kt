/*
 * Shows a bottom sheet with a close button and a free-class button. The free-class button logs a
 * tracking event and then routes to "/app/HomeActivity", asking it to switch to the quality-course
 * tab. The sheet itself stays open after navigating.
 */
package com.zenvetia.calligraphy.ui.bbs.painting.frame

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.module.bbs.databinding.DialogImageShareworkNoclassBinding
import tab.TabType
import com.zenvetia.appttstudy.R

class ImageShareWorkNoClassDialog : BottomSheetDialogFragment() {

    lateinit var binding: DialogImageShareworkNoclassBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here because it must be applied before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheet)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogImageShareworkNoclassBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnClose.setOnClickListener(::onCloseClick)
        binding.btnFreeClass.setOnClickListener(::onFreeClassClick)
    }

    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onFreeClassClick(view: View) {
        AndroidUtils.handleClick(view)
        // Records the event before navigation, so the event is logged even if routing fails.
        EventTracker.trackEvent("click_free_class_button", "share_homework_page")
        com.alibaba.android.arouter.launcher.ARouter
            .getInstance()
            .build("/app/HomeActivity")
            .withBoolean("isSwitchTab", true)
            .withInt("targetIndex", TabType.QUALITY_COURSE.ordinal)
            .navigation(context)
    }
}
