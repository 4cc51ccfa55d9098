package com.zenvetia.bf.trial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.zenvetia.bf.databinding.BfDialogTrialFinishBinding
import com.zenvetia.bf.databinding.BfItemTrialAddwxBinding
import com.zenvetia.appttstudy.R

/** One step of adding the teacher on WeChat with the saved QR code. */
class TrialAddWxType(val showName: String, val desc: String, val resId: Int)

/**
 * The trial's end dialogs: a title, a message, an optional list of steps and two buttons. The room gives the
 * buttons' actions; leaving the dialog any other way is not possible (the trial is over).
 */
abstract class TrialBaseDialog(private val title: Int, private val message: Int, private val save: Int, private val steps: Boolean) : DialogFragment() {
    private var onSave: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    fun setButtonListeners(onButtonSaveClick: () -> Unit, onButtonCancelClick: () -> Unit) {
        onSave = onButtonSaveClick
        onCancel = onButtonCancelClick
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
        setStyle(STYLE_NO_TITLE, R.style.commonDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BfDialogTrialFinishBinding.inflate(inflater, container, false)
        binding.tvTitle.setText(title)
        binding.tvMessage.setText(message)
        binding.btnSave.setText(save)
        binding.btnSave.setOnClickListener { onSave?.invoke() }
        binding.btnCancel.setOnClickListener { onCancel?.invoke() }
        val names = resources.getStringArray(R.array.bf_trial_steps)
        val descs = resources.getStringArray(R.array.bf_trial_step_descs)
        if (steps) names.indices.map { TrialAddWxType(names[it], descs[it], R.drawable.bf_default_qrcode) }.forEach { type ->
            val row = BfItemTrialAddwxBinding.inflate(inflater, binding.llSteps, true)
            row.tvName.text = type.showName
            row.tvDesc.text = type.desc
            row.ivIcon.setImageResource(type.resId)
        }
        return binding.root
    }
}

/** The trial's free time is over: save the teacher's QR code to go on. */
class TrialFinishDialog : TrialBaseDialog(R.string.bf_trial_finish_title, R.string.bf_trial_finish_tips, R.string.bf_trial_save_qrcode, false)

/** The QR code is saved: open WeChat and add the teacher with it. */
class TrialAddWxDialog : TrialBaseDialog(R.string.bf_trial_add_wx_title, R.string.bf_trial_add_wx_tips, R.string.bf_trial_open_wechat, true)
