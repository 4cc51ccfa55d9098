/*
 * Shows a dialog after a deposit payment succeeds, with a title, a teacher's number and a button
 * that copies that number. newInstance packs the title, teacher number, order number and a
 * CourseEntity into the arguments. onCreateView unpacks them into fields, onStart sizes the
 * window, and onViewCreated fills the views and wires the buttons. The show, close and add-teacher
 * actions are each reported through EventReporter: to "public_recordpage" when the course exists
 * and isLiveNow() is false, and to "public_livepage" otherwise.
 */
package com.zenvetia.course.ui.video.newVideo.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import cn.finalteam.galleryfinal.utils.DeviceUtils
import com.zenvetia.core.greendao.dao.CourseEntity
import com.zenvetia.course.databinding.DialogAdvancePaymentSucessBinding
import app.util.DensityUtils
import app.util.EventReporter
import app.util.ToastUtils
import app.util.WechatUtils
import app.util.isLiveNow
import base.res.R

class AdvancePaymentSuccessDialogFragment : DialogFragment() {

    private lateinit var binding: DialogAdvancePaymentSucessBinding
    private var teacherNumber: String? = ""
    private var orderNumber: String? = null
    private var courseEntity: CourseEntity? = null
    private var title: String? = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Default title, set before the arguments are read; it stays in effect only when the
        // fragment has no arguments bundle.
        title = getString(R.string.course_deposit_pay_sucess)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogActivity)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        arguments?.let {
            teacherNumber = it.getString("teacherNumber")
            orderNumber = it.getString("orderNumber")
            courseEntity = it.getParcelable("courseEntity")
            // A missing "title" key or a null value falls back to the same default string, so the
            // title is never null here, while teacherNumber and orderNumber may become null.
            title = it.getString("title")
                ?: getString(R.string.course_deposit_pay_sucess)
        }
        binding = DialogAdvancePaymentSucessBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog?.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val windowParams = window?.attributes
        // The dialog gets a fixed size of 280 by 164.5 dp, and the float from dpToPx is truncated
        // by toInt().
        windowParams?.width = DensityUtils.dpToPx(requireContext(), 280f).toInt()
        windowParams?.height = DensityUtils.dpToPx(requireContext(), 164.5f).toInt()

        window?.attributes = windowParams

        // Tapping outside closes the dialog without sending the close event that the close button
        // reports.
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //上报-支付成功提示框展示
        if ( courseEntity!=null&&
            !courseEntity!!.isLiveNow()) {
            // The record-page branch is taken only for a non-null course whose isLiveNow() is
            // false.
            val map: MutableMap<String, String?> =
                mutableMapOf()
            map["classid"] = courseEntity?.classId.toString()
            map["videoid"] = courseEntity?.videoId.toString()
            map["depositid"] = orderNumber
            EventReporter.reportActionParams(
                "deposit_paid_show",
                "public_recordpage",
                LinkedHashMap<String?, String?>(map)
            )
        } else {
            // Reached for a live course and also when courseEntity is null; in that case classid
            // and videoid become the string "null", because toString() on a null receiver returns
            // "null".
            val map: MutableMap<String, String?> =
                mutableMapOf()
            map["classid"] = courseEntity?.classId.toString()
            map["videoid"] = courseEntity?.videoId.toString()
            map["depositid"] = orderNumber
            EventReporter.reportActionParams(
                "deposit_paid_show",
                "public_livepage",
                LinkedHashMap<String?, String?>(map)
            )
        }



        // A null teacherNumber from the arguments is shown as an empty string, and the add-teacher
        // handler copies this shown text rather than the field.
        binding.tvTeacherWechatNum.text = teacherNumber ?: ""
        binding.tvTitle.text = title ?: ""
        binding.closeBtn.setOnClickListener {
            // Dismissal comes first, and the report then reads only fields, not views, so its data
            // is still there after the dialog closes.
            dismissAllowingStateLoss()

            //上报-点击关闭支付成功提示框
            if( courseEntity !=null&&
                !courseEntity!!.isLiveNow()) {
                val map : MutableMap<String,String?> =
                    mutableMapOf()
                map["classid"] = courseEntity?.classId.toString()
                map["videoid"] = courseEntity?.videoId.toString()
                map["depositid"] = orderNumber
                EventReporter.reportActionParams(
                    "deposit_paid_close",
                    "public_recordpage",
                    LinkedHashMap<String?, String?>(map)
                )
            }else{
                val map : MutableMap<String,String?> =
                    mutableMapOf()
                map["classid"] = courseEntity?.classId.toString()
                map["videoid"] = courseEntity?.videoId.toString()
                map["depositid"] = orderNumber
                EventReporter.reportActionParams(
                    "deposit_paid_close",
                    "public_livepage",
                    LinkedHashMap<String?, String?>(map)
                )
            }

        }
        // Reports the tap with the same page choice as the other two events before trying to copy
        // the number.
        binding.addTeacher.setOnClickListener {

            //上报-点击添加老师
            if( courseEntity != null&&
                    !courseEntity!!.isLiveNow()){
                val map : MutableMap<String,String?> =
                    mutableMapOf()
                map["classid"] = courseEntity?.classId.toString()
                map["videoid"] = courseEntity?.videoId.toString()
                map["depositid"] = "1"
                map["type"] = orderNumber
                EventReporter.reportActionParams(
                    "click_addwechat",
                    "public_recordpage",
                    LinkedHashMap<String?, String?>(map)
                )
            }else{
                val map : MutableMap<String,String?> =
                    mutableMapOf()
                map["classid"] = courseEntity?.classId.toString()
                map["videoid"] = courseEntity?.videoId.toString()
                map["depositid"] = "1"
                map["type"] = orderNumber
                EventReporter.reportActionParams(
                    "click_addwechat",
                    "public_livepage",
                    LinkedHashMap<String?, String?>(map)
                )
            }

            // The copy, toast, recordAddTeacher call and dismissal happen only when
            // WechatUtils.isWechatInstalled returns true; otherwise only a toast appears and the
            // dialog stays open.
            if (WechatUtils.isWechatInstalled(requireContext())) {
                // Copies the displayed text, so an absent teacher number copies an empty string.
                DeviceUtils.copyToClipBoard(context, binding.tvTeacherWechatNum.text.toString())
                ToastUtils.showToast(
                    context,
                    getString(R.string.video_add_teacher_copy_wechat)
                )
                WechatUtils.recordAddTeacher(context)
                dismissAllowingStateLoss()
            } else {
                ToastUtils.showToast(
                    context,
                    getString(R.string.wx_app_not_installed_tips)
                )
            }
        }
    }


    companion object {

        /**
         * Returns the base DialogFragment type; the keys written here must match those read in
         * onCreateView, and any of the four values may be null.
         */
        fun newInstance(
            title: String?,
            teacherNumber: String?,
            orderNumber: String?,
            courseEntity: CourseEntity?
        ): DialogFragment = AdvancePaymentSuccessDialogFragment().apply {
            arguments = Bundle().apply {
                putString("teacherNumber", teacherNumber)
                putString("orderNumber", orderNumber)
                putParcelable("courseEntity", courseEntity)
                putString("title", title)
            }
        }
    }
}
