/*
 * Shows a centred, non-cancelable prompt asking a free-course viewer to add a teacher on WeChat
 * before leaving the video screen. The teacher's ID comes in through the arguments bundle built by
 * newInstance, is read when the view is inflated, and is appended to a fixed prompt string. The
 * host activity is captured as BFFreeCourseVideoActivity in setupContent and supplies both the
 * tracking map and the course entity that the buttons use. Closing stores the class ID, dismisses
 * and asks the activity to exit; adding copies the ID and dismisses only when WeChat is installed.
 */
package com.zenvetia.bf.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.zenvetia.appttstudy.R
import cn.finalteam.galleryfinal.utils.DeviceUtils
import app.util.EventReporter
import app.util.ToastUtils
import app.util.UserUtils
import app.util.WeChatUtils
import app.util.isLiveNow
import com.zenvetia.bf.activity.BFFreeCourseVideoActivity
import com.zenvetia.bf.databinding.BfDialogFreeVideoExitAddWxBinding
import com.zenvetia.bf.sell.BFActionInfoViewModel

class BFFreeVideoExitAddWxDialog : DialogFragment() {

    /**
     * Empty when no argument was given; the add button then only tracks and uploads, and the
     * dialog stays open.
     */
    private var teacherWechat: String = ""
    /**
     * Null when the host is not a BFFreeCourseVideoActivity; the safe calls then skip tracking,
     * class ID storage and exitVideo.
     */
    private var videoActivity: BFFreeCourseVideoActivity? = null

    lateinit var mViewBinding: BfDialogFreeVideoExitAddWxBinding

    companion object {
        /**
         * The ID goes into the arguments bundle rather than a field, so the fragment keeps it if
         * it is recreated.
         */
        fun newInstance(teacherWechat: String): BFFreeVideoExitAddWxDialog {
            val dialog = BFFreeVideoExitAddWxDialog()
            val args = bundleOf("teacherWechat" to teacherWechat)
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
        mViewBinding = BfDialogFreeVideoExitAddWxBinding.inflate(
            LayoutInflater.from(context), container, false
        )
        // Reading here sets teacherWechat before setupContent builds the prompt text.
        readArguments()
        return mViewBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // setupContent assigns videoActivity, which trackEvent and both click handlers read, so it
        // must run before any event is tracked.
        configureWindow()
        setupContent()
        setupClickListeners()
    }

    private fun readArguments() {
        val args = arguments
        teacherWechat = args?.getString("teacherWechat", "") ?: ""
    }

    private fun configureWindow() {
        val window = dialog?.window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            val layoutParams = window.attributes
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
            // Back presses and outside touches can't dismiss it, so the user must pick a button;
            // this step is skipped if the dialog has no window.
            isCancelable = false
        }
    }

    private fun setupContent() {
        videoActivity = activity as? BFFreeCourseVideoActivity
        with(mViewBinding) {
            // For an ID of "abc", the text is the resource prompt followed directly by "abc", with
            // no separator added.
            tvContent.text = getString(R.string.video_add_teacher_wechat) + teacherWechat
            trackEvent("addwechat_popup_show")
        }

    }

    private fun setupClickListeners() {
        with(mViewBinding) {
            ivClose.setOnClickListener {
                trackEvent("addwechat_popup_close")
                // The class ID is stored before dismissing because the activity is asked to exit
                // right after.
                UserUtils.setClassId(context, videoActivity?.courseEntity?.classId)
                dismissAllowingStateLoss()
                videoActivity?.exitVideo()
            }

            btnAddWechat.setOnClickListener {
                trackEvent("click_addwechat")
                // live courses report the webcast id, others the on-show id
                BFActionInfoViewModel.uploadActionInfo(requireContext(), 5, videoActivity?.courseEntity?.let {
                    if (it.isLiveNow()) it.playWebcastId else it.courseOnShowId
                } ?: "0")
                // The tracking and upload above run even when the ID is empty or WeChat is
                // missing.
                if (teacherWechat.isNotEmpty()) {
                    if (WeChatUtils.isInstalled(requireContext())) {
                        DeviceUtils.copyToClipBoard(context, teacherWechat)
                        ToastUtils.showToast(
                            context,
                            getString(R.string.video_add_teacher_copy_wechat)
                        )
                        WeChatUtils.recordAddWechat(context)
                        UserUtils.setClassId(context, videoActivity?.courseEntity?.classId)
                        dismissAllowingStateLoss()
                    } else {
                        ToastUtils.showToast(context, getString(R.string.wx_app_not_installed_tips))
                    }
                }
            }
        }
    }

    /**
     * Sets "type" to "3" on the activity's tracking map, then reports it under the add-WeChat page
     * name; nothing is reported when the activity or its map is null.
     */
    private fun trackEvent(event: String) {
        val trackParams = videoActivity?.trackParams
        trackParams?.let {
            it["type"] = "3"
            EventReporter.reportActionParams(
                event,
                "public_livepage_addwechat_restrain",
                it
            )
        }
    }
}
