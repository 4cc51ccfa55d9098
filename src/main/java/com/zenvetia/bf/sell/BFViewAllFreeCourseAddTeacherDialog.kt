/*
 * Reuses the add-teacher dialog with a different teacher image, sized to 161 by 145 dp.
 */
package com.zenvetia.bf.sell

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import app.util.DensityUtils
import com.zenvetia.appttstudy.R

class BFViewAllFreeCourseAddTeacherDialog : BFVideoAddTeacherDialog() {

    override fun initView() {
        // Runs the base setup first, so mActivity and the highlighted WeChat text are set before
        // the image changes.
        super.initView()
        mViewBinding.ivTeacherWx.setImageResource(R.drawable.bf_view_all_free_teacher_add_teacher_wx_icon)
        mViewBinding.ivTeacherWx.layoutParams.apply {
            // The cast throws if the parent of ivTeacherWx is not a ConstraintLayout.
            this as ConstraintLayout.LayoutParams
            width = DensityUtils.dpToPx(activity, 161f).toInt()
            height = DensityUtils.dpToPx(activity, 145f).toInt()
        }
    }

    companion object {

        fun newInstance(teacherWechat: String): BFViewAllFreeCourseAddTeacherDialog {
            val dialog = BFViewAllFreeCourseAddTeacherDialog()
            dialog.arguments = bundleOf("teacherWechat" to teacherWechat)
            return dialog
        }
    }
}
