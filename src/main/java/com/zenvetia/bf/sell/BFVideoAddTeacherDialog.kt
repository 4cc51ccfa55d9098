/*
 * Shows a full-width dialog anchored to the bottom of the screen with a teacher's WeChat id from
 * the arguments, and lets the user copy the id and jump to WeChat. The fragment lifecycle sets the
 * order: onCreate sets the theme, onCreateView inflates the binding and reads the id, and
 * onActivityCreated sizes the window, fills the views and wires the click listeners. The click
 * handlers use the host activity's course to report an action, and they send tracking events
 * through the activity's tracking params.
 */
package com.zenvetia.bf.sell

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import cn.finalteam.galleryfinal.utils.DeviceUtils
import com.zenvetia.bf.activity.BFFreeCourseVideoActivity
import com.zenvetia.bf.databinding.BfDialogVideoAddTeacherBinding
import app.util.EventReporter
import app.util.ToastUtils
import app.util.WechatUtils
import app.util.isLiveNow
import com.zenvetia.appttstudy.R

open class BFVideoAddTeacherDialog : DialogFragment() {

    /**
     * Filled from the "teacherWechat" argument and empty when the argument is absent; an empty id
     * turns off the highlighted text and the copy step.
     */
    private var teacherWechat: String = ""
    /**
     * Set in initView, so it is null until then and stays null when the host is not a
     * BFFreeCourseVideoActivity; courseId then falls back to "0".
     */
    private var mActivity: BFFreeCourseVideoActivity? = null

    lateinit var mViewBinding: BfDialogVideoAddTeacherBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding = BfDialogVideoAddTeacherBinding.inflate(LayoutInflater.from(context), container, false)

        // Must run before initView, which onActivityCreated calls later and which reads
        // teacherWechat.
        getParams()
        return mViewBinding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.videoDialogPortraitTheme)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setWindowAttributes()
        initView()
        setListeners()
    }

    private fun setWindowAttributes() {
        val window = dialog?.window ?: return
        window.setGravity(Gravity.BOTTOM)
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
    }

    /**
     * Reports nothing unless the host is a BFFreeCourseVideoActivity with non-null trackParams;
     * before each report it writes type "2" into those params.
     */
    private fun trackEvent(action: String) {
        (requireActivity() as? BFFreeCourseVideoActivity)?.let { ac ->
            ac.trackParams?.let { params ->
                params["type"] = "2"
                EventReporter.reportActionParams(action, ac.addWechatEvent, params)
            }
        }
    }

    private fun setListeners() {
        mViewBinding.ivClose.setOnClickListener {
            dismissAllowingStateLoss()
            trackEvent("addwechat_popup_close")
        }

        mViewBinding.tvAddWechat.setOnClickListener {
            val mContext = requireContext()

            // 点击添加老师微信
            val courseId =
                if (mActivity?.courseEntity != null && mActivity?.courseEntity!!.isLiveNow()) {
                    mActivity?.courseEntity?.playWebcastId ?: "0"
                } else {
                    mActivity?.courseEntity?.courseOnShowId ?: "0"
                }

            BFActionInfoViewModel.reportActionInfo(mContext, 5, courseId)

            // With no WeChat id the copy step is skipped, but the action report above and the
            // click event below still go out.
            if (teacherWechat.isNotEmpty()) {
                if (WechatUtils.isWechatInstalled(requireContext())) {
                    DeviceUtils.copyToClipBoard(context, teacherWechat)
                    ToastUtils.showToast(context, getString(R.string.video_add_teacher_copy_wechat))
                    WechatUtils.openApp(context)
                } else {
                    ToastUtils.showToast(context, getString(R.string.wx_app_not_installed_tips))
                }
            }
            trackEvent("click_addwechat")
        }

    }

    private fun getParams() {
        teacherWechat = arguments?.getString("teacherWechat", "") ?: ""
    }

    /**
     * Also sets mActivity, so an override must call super or the add button will always report
     * course id "0".
     */
    open fun initView() {
        mActivity = activity as? BFFreeCourseVideoActivity
        if (teacherWechat.isEmpty()) return
        val spannableSb = SpannableStringBuilder()
        val addTeacher = getString(R.string.video_add_teacher_wechat)
        spannableSb.append(addTeacher)
        spannableSb.append(teacherWechat)
        // The span starts where the label ends, so only the appended id is coloured; for example,
        // a 6-char label and an 8-char id give the range 6 to 14.
        spannableSb.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF7767")),
            addTeacher.length,
            spannableSb.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        mViewBinding.tvTeacherWechat.text = spannableSb
    }

    companion object {

        fun newInstance(teacherWechat: String): BFVideoAddTeacherDialog {
            val dialog = BFVideoAddTeacherDialog()
            // The key must match the one read in getParams.
            dialog.arguments = bundleOf("teacherWechat" to teacherWechat)
            return dialog
        }
    }
}
