/*
 * A bottom dialog that shows the target lesson from the "bundleData" argument and a text box.
 * Submit hands the text and lesson to the hosting ImageSaveShareActivity's sendWorkPost and
 * closes. Without a lesson the button does nothing and the dialog stays open. If another activity
 * hosts it, the cast yields null and the dialog just closes.
 */
package com.zenvetia.calligraphy.ui.bbs.painting.frame

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvetia.calligraphy.base.BaseBottomDialog
import com.zenvetia.calligraphy.ui.bbs.painting.frame.bean.ShareCourseInfoBean

/** Writes a few words for the framed work and hands it in to the lesson in "bundleData". */
class ImageShareWorkSendDialog : BaseBottomDialog() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        @Suppress("DEPRECATION")
        val course = arguments?.getParcelable<ShareCourseInfoBean>("bundleData")
        val pad = (16 * resources.displayMetrics.density).toInt()
        val input = EditText(context).apply { hint = "说说你的作品吧"; minLines = 3; gravity = Gravity.TOP }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(pad, pad, pad, pad)
            // A missing lesson leaves the name after the colon empty.
            addView(TextView(context).apply { text = "提交到：${course?.courseName ?: ""}"; setTextColor(Color.parseColor("#333333")) })
            addView(input, LinearLayout.LayoutParams(-1, -2).apply { topMargin = pad })
            addView(TextView(context).apply {
                text = "提交作业"
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.parseColor("#FF9335"))
                setOnClickListener {
                    // Only the lesson is required. The text can be empty.
                    if (course == null) return@setOnClickListener
                    (activity as? ImageSaveShareActivity)?.sendWorkPost(input.text.toString(), course)
                    dismissAllowingStateLoss()
                }
            }, LinearLayout.LayoutParams(-1, pad * 3).apply { topMargin = pad })
        }
    }
}
