/*
 * Builds a confirmation dialog from a Builder: build() hands the layout, the cancelable flag and
 * the callback to a new dialog, and onCreateView inflates that layout and wires its save and
 * cancel views.
 */
package com.zenvetia.core.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.utils.DialogUtils

/**
 * A confirmation dialog showing the builder's layout: its tv_save view runs the callback and
 * closes the dialog, its tv_cancel view only closes it.
 */
class CommonDialog : DialogFragment() {
    private var spec: Builder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // spec is held only in memory, so a dialog the system recreates without going through
        // build() has none. It then shows no view and closes itself without losing state.
        val spec = spec ?: return null.also { dismissAllowingStateLoss() }
        isCancelable = spec.cancelable
        return inflater.inflate(spec.layoutId, container, false).apply {
            findViewById<View>(R.id.tv_save)?.setOnClickListener {
                // Closes before running the callback, so the callback runs while the dialog is
                // already being dismissed.
                dismiss()
                spec.callback?.invoke()
            }
            findViewById<View>(R.id.tv_cancel)?.setOnClickListener { dismiss() }
        }
    }

    fun showDialog(manager: FragmentManager) = DialogUtils.show(this, manager, "CommonDialog")

    class Builder {
        internal var layoutId = 0
        internal var cancelable = true
        internal var callback: (() -> Unit)? = null

        fun setLayout(layoutId: Int) = apply { this.layoutId = layoutId }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setCallback(callback: () -> Unit) = apply { this.callback = callback }
        fun build() = CommonDialog().also { it.spec = this }
    }
}
