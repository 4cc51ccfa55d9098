/*
 * Shows a rating form backed by a view model shared across the activity. render() copies the
 * model's score, record, enabled flags, comment text and label list into the views. It runs once
 * after the view is attached and again whenever the score, the record or labelsEnabled change.
 * Input flows back by writing to the model: the rating bar sets the score, the check boxes add to
 * or remove from selectedLabels, and the button copies the comment before calling submit. The
 * callbacks added in onCreateView are removed in onDestroyView.
 */
package com.zenvetia.course.ui.video.newVideo.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import androidx.core.os.bundleOf
import androidx.databinding.Observable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenvetia.appttstudy.R

/** Rating the lesson's teacher: a score, the labels that fit it and a comment; an earlier rating is shown read-only. */
class VideoEvaluationDialog(hostContext: Context? = null, teachUnitId: Long = 0) : VideoBaseDialog() {
    /**
     * Kept in the arguments so the teachUnitId getter below can read it back through
     * requireArguments.
     */
    init {
        arguments = bundleOf("teachUnitId" to teachUnitId)
    }

    private val teachUnitId get() = requireArguments().getLong("teachUnitId")
    private lateinit var vm: VideoEvaluationViewModel
    private var unbindObservables: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Scoped to the activity, so every dialog in it shares one model. The factory runs only
        // when no model exists yet, so a later dialog's teachUnitId is not passed to an existing
        // model.
        vm = ViewModelProvider(requireActivity(), object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = VideoEvaluationViewModel(requireActivity(), teachUnitId) as T
        }).get(VideoEvaluationViewModel::class.java)
        val view = inflater.inflate(R.layout.video_evaluation_dialog, container, false)
        val rating = view.findViewById<RatingBar>(R.id.rb_score)
        val labels = view.findViewById<LinearLayout>(R.id.ll_labels)
        val comment = view.findViewById<EditText>(R.id.et_feedback)
        val submit = view.findViewById<Button>(R.id.btn_submit)
        // Rebuilds the whole label list on every call, so the check boxes hold no state of their
        // own; their checked state is read back from selectedLabels each time.
        fun render() {
            rating.rating = vm.score.get().toFloat()
            rating.isEnabled = vm.record.get() == null
            comment.isEnabled = vm.commentEnabled.get()
            submit.isEnabled = vm.secondaryEnabled.get()
            // Replaces the text only when it differs, so a render does not reset what the user is
            // typing; a null feedbackText counts as empty.
            if (comment.text.toString() != (vm.feedbackText.get() ?: "")) comment.setText(vm.feedbackText.get())
            labels.removeAllViews()
            // With an earlier record, that record's labels are shown, all checked. Otherwise the
            // filtered labels are shown, each checked when selectedLabels has an entry with the
            // same id.
            val shown = vm.record.get()?.labels ?: vm.filteredLabels
            shown.forEach { label ->
                labels.addView(CheckBox(requireContext()).apply {
                    text = label.label
                    isChecked = vm.selectedLabels.any { it.id == label.id } || vm.record.get() != null
                    isEnabled = vm.labelsEnabled.get()
                    // Set after isChecked, so assigning the initial state does not fire it and add
                    // the label twice.
                    setOnCheckedChangeListener { _, checked -> if (checked) vm.selectedLabels.add(label) else vm.selectedLabels.remove(label) }
                })
            }
        }
        // fromUser skips changes made by render itself; toInt drops half stars, so 3.5 becomes 3.
        rating.setOnRatingBarChangeListener { _, value, fromUser -> if (fromUser) vm.score.set(value.toInt()) }
        submit.setOnClickListener {
            // The comment reaches the model only here, at submit, since nothing copies it while
            // typing.
            vm.feedbackText.set(comment.text.toString())
            vm.submit()
        }
        val callback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Skips the render while the view is not attached; the posted render below covers
                // the first layout.
                if (view.isAttachedToWindow) render()
            }
        }
        val observed = listOf<Observable>(vm.score, vm.record, vm.labelsEnabled)
        observed.forEach { it.addOnPropertyChangedCallback(callback) }
        unbindObservables = { observed.forEach { it.removeOnPropertyChangedCallback(callback) } }
        // Posted so the first render runs once the view is in the dialog's window.
        view.post { render() }
        return view
    }

    override fun onDestroyView() {
        // Removing the callbacks stops the activity-scoped model from holding this dead view.
        unbindObservables?.invoke()
        unbindObservables = null
        super.onDestroyView()
    }
}
