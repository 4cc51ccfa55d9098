/*
 * A reminder for a live lesson, built by newInstance from a CourseWarnBean stored under
 * "bundleData". It shows the course name and a time line formatted from the start date and teacher
 * name. "go" switches HomeActivity to the LEARN tab and dismisses; close only dismisses.
 */
package com.zenvetia.dailystudy.learn.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.zenvetia.appttstudy.R
import com.zenvetia.appttstudy.databinding.HomeLiveRemindDialogBinding
import com.zenvetia.calligraphy.base.bean.CourseWarnBean
import com.zenvetia.dailystudy.HomeActivity
import tab.TabType

/** "Your live lesson starts soon": the lesson and its time; "go" opens today's lessons on the LEARN tab. */
class LiveRemindDialog : DialogFragment() {
    private lateinit var binding: HomeLiveRemindDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.commonDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HomeLiveRemindDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws when the fragment was built without arguments. A missing bean
        // leaves the course name blank and fills the time line with empty strings.
        val bean = requireArguments().getParcelable<CourseWarnBean>("bundleData")
        binding.tvCourse.text = bean?.courseName
        binding.tvTime.text = getString(R.string.home_live_remind_time, bean?.courseStartDate ?: "", bean?.teacherName ?: "")
        binding.btnGo.setOnClickListener {
            (activity as? HomeActivity)?.switchTab(TabType.LEARN)
            dismissAllowingStateLoss()
        }
        binding.btnClose.setOnClickListener { dismissAllowingStateLoss() }
    }

    companion object {
        fun newInstance(bean: CourseWarnBean) = LiveRemindDialog().apply {
            // Keeping the bean in arguments lets it survive recreation of the fragment.
            arguments = bundleOf("bundleData" to bean)
        }
    }
}
