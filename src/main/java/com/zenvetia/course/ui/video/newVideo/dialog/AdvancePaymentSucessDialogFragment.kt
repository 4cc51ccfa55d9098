/*
 * Shows a small dialog after a deposit payment with a title and a teacher's WeChat number, plus
 * buttons to close it or to copy the number and open WeChat. Its inputs go into the Bundle in
 * newInstance and are read back in onCreateView, which runs before onViewCreated uses them.
 * onStart gives the window a fixed size and a transparent background. Showing the dialog, tapping
 * close and tapping add-teacher each log a statistics event. The page name is "public_recordpage"
 * when CourseUtil marks the course as recorded and "public_livepage" in every other case,
 * including a null course.
 */
package com.zenvetia.course.ui.video.newVideo.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import cn.finalteam.galleryfinal.utils.DeviceUtils
import com.zenvetia.core.greendao.dao.CourseEntity
import com.zenvetia.course.databinding.DialogAdvancePaymentSucessBinding
import course.R
import util.CourseUtil
import util.DensityUtil
import util.StatisticsUtil
import util.ToastUtil
import util.WeChatUtil

class AdvancePaymentSucessDialogFragment : DialogFragment() {

    private lateinit var binding :DialogAdvancePaymentSucessBinding
    /**
     * The starting "" is overwritten by the argument, which may be null, so onViewCreated falls
     * back to "" again.
     */
    private var teacherNumber: String? = ""
    private var orderNumber: String? = null
    private var courseEntity:CourseEntity?=null
    // 为空时显示默认标题
    private var title:String?= null

    /**
     * The values travel as fragment arguments rather than constructor parameters, so the platform
     * restores them when it recreates the fragment.
     */
    companion object Factory {
        fun newInstance(title: String?,teacherNumber:String?,orderNumber:String?,courseEntity: CourseEntity?): DialogFragment {
            val fragment = AdvancePaymentSucessDialogFragment()
            val args = Bundle().apply {
                putString("teacherNumber", teacherNumber)
                putString("orderNumber", orderNumber)
                putParcelable("courseEntity", courseEntity)
                putString("title", title)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to be called before the dialog is created, which is why it sits in onCreate
        // and not in a later callback.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogActivity)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // When arguments are missing, the fields keep their defaults and title stays null, so the
        // fallback title is applied again at the binding step.
        arguments?.let {
            teacherNumber = it.getString("teacherNumber")
            orderNumber = it.getString("orderNumber")
            courseEntity = it.getParcelable("courseEntity")
            title = it.getString("title") ?: getString(R.string.course_deposit_pay_sucess)
        }
        binding = DialogAdvancePaymentSucessBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
       super.onStart()
        // The transparent background lets the layout's own background show, and the width and
        // height are converted from dp to pixels and truncated by toInt.
        val window = dialog?.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val layoutParams = window?.attributes
        layoutParams?.width = DensityUtil.dp2px(activity, (280f)).toInt()
        layoutParams?.height = DensityUtil.dp2px(activity, (164.5f)).toInt()
        window?.attributes = layoutParams
        // An outside tap dismisses the dialog without going through handleCloseClick, so no
        // deposit_paid_close event is logged for it.
        dialog?.setCanceledOnTouchOutside(true)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val entity = courseEntity
        // For a null course, classId and videoId go through toString on null and are logged as the
        // text "null".
        if (entity != null && CourseUtil.isRecordCourse(entity)) {
            linkedMapOf(
                "classid" to courseEntity?.classId.toString(),
                "videoid" to courseEntity?.videoId.toString(),
                "depositid" to orderNumber,
            ).also{
                StatisticsUtil.Companion.onEvent("deposit_paid_show",
                    "public_recordpage",it)
            }
        }
        else
        {
            linkedMapOf(
                "classid" to (courseEntity?.classId.toString()),
                "videoid" to (courseEntity?.videoId.toString()),
                "depositid" to orderNumber
            ).also{
                StatisticsUtil.Companion.onEvent("deposit_paid_show", "public_livepage", it)
            }
        }

        binding.tvTeacherWechatNum.text= teacherNumber?:""
        binding.tvTitle.text= title ?: getString(R.string.course_deposit_pay_sucess)

        binding.closeBtn.setOnClickListener{
            handleCloseClick(it)
        }

        binding.addTeacher.setOnClickListener {
            handleAddTeacherClick(it)
        }

    }

    /**
     * Unlike the show and close events, this event sends a fixed "1" as depositid and puts the
     * order number under "type".
     */
    private fun handleAddTeacherClick(it: View?) {
        val entity = courseEntity
        if (entity != null && CourseUtil.isRecordCourse(entity)) {
            linkedMapOf(
                "classid" to courseEntity?.classId.toString(),
                "videoid" to courseEntity?.videoId.toString(),
                "depositid" to "1",
                "type" to orderNumber,
            ).also{
                StatisticsUtil.Companion.onEvent("click_addwechat", "public_recordpage", it)
            }
        }
        else{
           linkedMapOf(
               "classid" to (courseEntity?.classId.toString()),
               "videoid" to (courseEntity?.videoId.toString()),
               "depositid" to "1",
               "type" to orderNumber,
           ).also{
               StatisticsUtil.Companion.onEvent("click_addwechat", "public_livepage", it)
           }
        }
        // The copied text comes from the displayed view, so a missing number copies "". Without
        // WeChat installed, only a toast is shown and the dialog stays open.
        if (WeChatUtil.isWeChatInstalled(requireContext())) {
            DeviceUtils.copyToClipBoard( context, binding.tvTeacherWechatNum.text.toString())
            ToastUtil.showToast( context, getString(R.string.video_add_teacher_copy_wechat))
            //跳转微信
            WeChatUtil.Companion.openWeChat(context)
            // dismissAllowingStateLoss avoids an exception when the dialog is dismissed after the
            // host's state has been saved.
            dismissAllowingStateLoss()
        } else {
            ToastUtil.showToast( context, getString(R.string.wx_app_not_installed_tips))
        }


    }

    private fun handleCloseClick(it: View?) {
        // The dialog is dismissed before the event is logged, and the fields stay readable
        // afterwards, so the event still carries the course and order values.
        dismissAllowingStateLoss()
        val entity = courseEntity
        if (entity != null && CourseUtil.isRecordCourse(entity)) {
            linkedMapOf(
                "classid" to courseEntity?.classId.toString(),
                "videoid" to courseEntity?.videoId.toString(),
                "depositid" to orderNumber,
            ).also{
                StatisticsUtil.Companion.onEvent("deposit_paid_close", "public_recordpage", it)
            }
        }
        else {
            linkedMapOf(
                "classid" to (courseEntity?.classId.toString()),
                "videoid" to (courseEntity?.videoId.toString()),
                "depositid" to orderNumber,
            ).also {
                StatisticsUtil.Companion.onEvent("deposit_paid_close", "public_livepage", it)
            }

        }

    }

}
