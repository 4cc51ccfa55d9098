/*
 * Shows a bottom dialog listing works taken from the activity-scoped view model and lets the user
 * pick one. The adapter's selection drives the send button: a negative selected position keeps it
 * disabled. On send, the chosen item goes as a Parcelable under "bundleData" into a single lazily
 * built send dialog, this dialog closes, and the send dialog is shown on the parent fragment
 * manager.
 */
package com.zenvetia.calligraphy.ui.bbs.painting.frame

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.zenvetia.calligraphy.base.BaseBottomDialog
import com.zenvetia.calligraphy.base.ExtendedItemClickListener
import com.zenvetia.calligraphy.base.SimpleItemDecoration
import com.zenvetia.calligraphy.utils.AndroidUtils
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.module.bbs.databinding.DialogImageShareworkBinding

class ImageShareWorkDialog : BaseBottomDialog() {

    private val adapter = ImageShareWorkAdapter()
    /**
     * Scoped to the host activity, so the work list is whatever that activity's other screens
     * stored in the same view model.
     */
    private val viewModel: ImageSaveShareViewModel by activityViewModels()
    /**
     * One instance is kept per dialog and reused; each send overwrites its arguments before it is
     * shown.
     */
    private val sendDialog by lazy { ImageShareWorkSendDialog() }

    lateinit var binding: DialogImageShareworkBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogImageShareworkBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnClose.setOnClickListener(::onCloseClick)
        binding.btnSend.setOnClickListener(::onSendClick)

        binding.rvWorks.adapter = adapter
        binding.rvWorks.addItemDecoration(
            SimpleItemDecoration
                .Builder()
                .setIncludeEdge(false)
                .setDividerColor(0)
                .setSpace((10f * DensityUtils.ScreenInfo.getDensity()).toInt())
                .build()
        )
        binding.rvWorks.scrollTo(0, 0)

        // Reads the list once, so later changes to the view model's list do not refresh this
        // adapter.
        adapter.updateList(viewModel.getWorkList().value)
        // A position below zero means nothing is selected, so the button starts disabled until a
        // selection exists.
        binding.btnSend.isEnabled = adapter.selectedPosition() >= 0

        adapter.setItemClickListener(object : ExtendedItemClickListener {
            override fun onPositionSelected(position: Int) {
                binding.btnSend.isEnabled = adapter.selectedPosition() >= 0
            }
        })
    }

    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    // Hands the selected work to the send dialog and replaces this dialog with it.
    private fun onSendClick(view: View) {
        AndroidUtils.handleClick(view)
        if (adapter.selectedPosition() > -1) {
            sendDialog.arguments = Bundle().apply {
                putParcelable(
                    "bundleData",
                    adapter.getItem(adapter.selectedPosition())
                )
            }
            // The dismiss runs before the show because the overridden dismiss also closes the send
            // dialog. Reversing the two calls would close the send dialog right after it opened.
            dismissAllowingStateLoss()
            DialogUtils.safeShow(sendDialog, parentFragmentManager)
        }
    }

    /**
     * Closing this dialog by any path also closes the send dialog if it is showing.
     */
    override fun dismissAllowingStateLoss() {
        DialogUtils.safeDismiss(sendDialog)
        super.dismissAllowingStateLoss()
    }
}
