/*
 * Bottom dialog offering to share after sending. Each of its two buttons reports to the listener
 * and then closes the dialog. The listener is set by newInstance or directly and may be null, in
 * which case the buttons only close the dialog.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenvetia.calligraphy.base.BaseBottomDialog
import com.zenvetia.module.bbs.databinding.DialogFinishSendShareBinding

class FinishSendShareDialog : BaseBottomDialog() {
    lateinit var binding: DialogFinishSendShareBinding

    /**
     * onShare or onCancel runs before the dialog dismisses itself, so the dialog is still showing
     * while the callback executes.
     */
    interface ActionListener {
        fun onShare()
        fun onCancel()
    }

    var listener: ActionListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogFinishSendShareBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.shareCancel.setOnClickListener {
            listener?.onCancel()
            // dismissAllowingStateLoss avoids an exception if the host's state has already been
            // saved when a button is tapped.
            dismissAllowingStateLoss()
        }
        binding.shareAction.setOnClickListener {
            listener?.onShare()
            dismissAllowingStateLoss()
        }
    }

    companion object {
        fun newInstance(listener: ActionListener): FinishSendShareDialog {
            val dialog = FinishSendShareDialog()
            dialog.listener = listener
            return dialog
        }
    }
}
