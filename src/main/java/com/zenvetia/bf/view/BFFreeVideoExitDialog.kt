/*
 * Shows a centred dialog telling a viewer how long they have watched the free course video, with
 * the number coloured, and lets them keep watching or leave. The duration comes in through
 * newInstance's arguments bundle and is read when the view is inflated. The host activity is
 * captured in setupContent and supplies the tracking map for every event. Closing dismisses and
 * asks the activity to exit the video, while continuing only dismisses; unlike the add-WeChat
 * dialog, this one leaves cancelability unchanged.
 */
package com.zenvetia.bf.view

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.util.EventReporter
import com.zenvetia.bf.activity.BFFreeCourseVideoActivity
import com.zenvetia.bf.databinding.BfDialogFreeVideoExitBinding
import com.zenvetia.appttstudy.R

class BFFreeVideoExitDialog : DialogFragment() {

    private var videoActivity: BFFreeCourseVideoActivity? = null
    /**
     * Inserted as plain digits into the tip; 0 when no argument is present.
     */
    private var watchDuration: Int = 0

    lateinit var mViewBinding: BfDialogFreeVideoExitBinding

    companion object {
        /**
         * The duration goes into the arguments bundle so it is kept if the fragment is recreated.
         */
        fun newInstance(watchDuration: Int): BFFreeVideoExitDialog {
            val dialog = BFFreeVideoExitDialog()
            val args = bundleOf("watchDuration" to watchDuration)
            dialog.arguments = args
            return dialog
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.commonDialogTheme
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding = BfDialogFreeVideoExitBinding.inflate(
            LayoutInflater.from(context), container, false
        )
        readArguments()
        return mViewBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        configureWindow()
        // setupContent must run before setupClickListeners and before any trackEvent call, since
        // it assigns videoActivity.
        setupContent()
        setupClickListeners()
    }

    private fun readArguments() {
        val args = arguments
        // getInt gives 0 for a missing key, and the elvis covers a null bundle.
        watchDuration = args?.getInt("watchDuration") ?: 0
    }

    private fun configureWindow() {
        val window = dialog?.window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            val layoutParams = window.attributes
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }
    }

    private fun setupContent() {
        videoActivity = activity as? BFFreeCourseVideoActivity
        val tipPrefix = getString(R.string.bf_free_video_exit_dialog_tips_prefix)
        val tipSuffix = getString(R.string.bf_free_video_exit_dialog_tips_suffix)
        val spanText = SpannableStringBuilder()
        spanText.append(tipPrefix).append(watchDuration.toString()).append(tipSuffix)
        // highlight the watch duration between prefix and suffix
        spanText.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF7767")),
            tipPrefix.length,
            tipPrefix.length + watchDuration.toString().length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        mViewBinding.tvContent.text = spanText

        trackEvent("restrain_popup_show")
    }

    private fun setupClickListeners() {
        with(mViewBinding) {
            ivClose.setOnClickListener {
                trackEvent("restrain_popup_close")
                dismissAllowingStateLoss()
                // The dismiss request comes before exitVideo, so the dialog is already on its way
                // out when the activity exits.
                videoActivity?.exitVideo()
            }

            btnContinue.setOnClickListener {
                trackEvent("click_continue_learn")
                // Only dismisses, leaving the video screen open.
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Reports the activity's tracking map unchanged under the restrain page name; no report is
     * sent when the host or its map is missing.
     */
    private fun trackEvent(event: String) {
        val trackParams = videoActivity?.trackParams
        trackParams?.let {
            EventReporter.reportActionParams(
                event,
                "public_livepage_restrain",
                it
            )
        }
    }
}
