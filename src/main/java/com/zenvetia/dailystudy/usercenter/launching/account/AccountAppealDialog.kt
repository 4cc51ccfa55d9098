package com.zenvetia.dailystudy.usercenter.launching.account

import android.app.Dialog
import android.content.Context
import com.zenvetia.appttstudy.R
import com.zenvetia.module.dailylogic.databinding.LoginAccountAppealBinding

/**
 * An account could not be recovered ([resultCode] 1: the owner's details do not match, 2: the
 * account cannot be moved): the server's message, and the way to an appeal.
 */
class AccountAppealDialog(
    context: Context,
    themeResId: Int,
    resultCode: Int,
    errorMsg: String?,
    private val listener: OnActionListener
) : Dialog(context, themeResId) {

    interface OnActionListener {
        fun onAppeal()

        /** Declined for now: the screen points to the appeal instead. */
        fun onShowHint()
    }

    init {
        val binding = LoginAccountAppealBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvTitle.setText(if (resultCode == 1) R.string.find_account_mismatch_title else R.string.find_account_failed_title)
        binding.tvMessage.text = errorMsg
        binding.btnAppeal.setOnClickListener {
            dismiss()
            listener.onAppeal()
        }
        binding.btnCancel.setOnClickListener {
            dismiss()
            listener.onShowHint()
        }
    }
}
