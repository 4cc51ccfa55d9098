/*
 * Loads the evaluation's questions in a coroutine and adds a title and a radio group for each one.
 * It then posts the chosen answers together with the lesson's ids from the course argument.
 * Because the questions arrive after the view is made, submit first checks that some have loaded.
 * The success listener runs only once the server accepts the answers, and setSuccessCallback sets
 * the same listener. newInstance supplies the course and source arguments that onCreateView reads.
 */
package com.zenvetia.bf.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.util.ToastUtils
import com.google.gson.JsonArray
import com.zenvetia.bf.databinding.BfDialogEvaluationTeacherBinding
import com.zenvetia.bf.entity.BfEvaluateTeacherEntity
import com.zenvetia.bf.vm.json
import com.zenvetia.bf.vm.request
import com.zenvetia.core.greendao.dao.CourseEntity
import kotlinx.coroutines.launch
import net.ellazo.LiveEvaluateApi
import com.zenvetia.appttstudy.R

/** The evaluation of a lesson's teacher: one answer to each of the evaluation's questions, saved for the lesson. */
class BfEvaluationTeacherDialoggFragment : DialogFragment() {
    /**
     * Kept in a field, not in the arguments, so it is not restored when the system recreates the
     * fragment.
     */
    private var onSuccess: (() -> Unit)? = null
    private var templates: List<BfEvaluateTeacherEntity> = emptyList()

    fun setOnEvaluationSuccessListener(listener: () -> Unit) {
        onSuccess = listener
    }

    fun setSuccessCallback(callback: () -> Unit) = setOnEvaluationSuccessListener(callback)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.videoDialogPortraitTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BfDialogEvaluationTeacherBinding.inflate(inflater, container, false)
        val course = requireArguments().getParcelable<CourseEntity>("courseEntity")
        binding.ivClose.setOnClickListener { dismissAllowingStateLoss() }
        lifecycleScope.launch {
            // A failed request carries no value, so templates stays empty and no questions are
            // shown.
            templates = request(LiveEvaluateApi::class.java) { getTemplateList() }.value.orEmpty()
            templates.forEach { t ->
                binding.llTemplates.addView(TextView(requireContext()).apply { text = t.title })
                binding.llTemplates.addView(RadioGroup(requireContext()).apply {
                    // The tag holds the question's id, which is sent with that group's answer.
                    tag = t.id
                    t.options.orEmpty().forEach { option -> addView(RadioButton(context).apply { text = option }) }
                })
            }
        }
        binding.btnSubmit.setOnClickListener {
            // A tap before the questions load, or when none came, shows the choose prompt.
            if (templates.isEmpty()) {
                ToastUtils.showToast(requireContext(), getString(R.string.bf_evaluation_choose))
                return@setOnClickListener
            }
            val answers = JsonArray()
            // Title TextViews are skipped. The first group with nothing checked stops the submit
            // with the prompt, so every question needs an answer. With no check,
            // checkedRadioButtonId is -1 and findViewById returns null.
            for (i in 0 until binding.llTemplates.childCount) {
                val group = binding.llTemplates.getChildAt(i) as? RadioGroup ?: continue
                val checked = group.findViewById<RadioButton>(group.checkedRadioButtonId)
                if (checked == null) {
                    ToastUtils.showToast(requireContext(), getString(R.string.bf_evaluation_choose))
                    return@setOnClickListener
                }
                // json keeps a numeric tag as a number and sends other values as their text.
                answers.add(json("templateId" to group.tag, "answer" to checked.text))
            }
            lifecycleScope.launch {
                // A missing course makes these values null, and json leaves null keys out of the
                // body.
                val body = json("taskDetailId" to course?.taskDetailId, "classType" to course?.classType, "liveId" to course?.playWebcastId,
                    "source" to requireArguments().getString("source")).apply { add("answers", answers) }
                val res = request(LiveEvaluateApi::class.java) { saveEvaluate(body) }
                // Only on success is the listener called and the sheet closed; on failure the
                // sheet stays open with the error shown.
                if (res.isSuccess) {
                    onSuccess?.invoke()
                    dismissAllowingStateLoss()
                } else ToastUtils.showToast(requireContext(), res.error)
            }
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    companion object {
        /** [source]: where the evaluation is made (3: the course lists). */
        fun newInstance(course: CourseEntity, source: String) = BfEvaluationTeacherDialoggFragment().apply {
            arguments = bundleOf("courseEntity" to course, "source" to source)
        }
    }
}
