/*
 * A dialog fragment with a close button and a submit button. Close dismisses the dialog. Submit
 * only runs the callback set through setSubmitCallback and leaves the dialog open.
 */
package com.zenvetia.bf.vip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.zenvetia.bf.databinding.BfVipWarnDialogBinding

import com.zenvetia.appttstudy.R

class BfVipWarnDialog: DialogFragment() {

    private var submitCallback: (() -> Unit)? = null

    /**
     * Assigned in onCreateView, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewBinding: BfVipWarnDialogBinding

    fun setSubmitCallback(callback: () -> Unit) {
        submitCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.advisorDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding = BfVipWarnDialogBinding.inflate(inflater)
        return mViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mViewBinding.btnClose.setOnClickListener(this::onCancelClicked)
        mViewBinding.btnSubmit.setOnClickListener(this::onSubmitClicked)
    }

    private fun onCancelClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // Lets the dismiss go through even after the host's state has been saved.
        dismissAllowingStateLoss()
    }

    private fun onSubmitClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // If no callback was set, the click does nothing.
        submitCallback?.invoke()
    }
}
