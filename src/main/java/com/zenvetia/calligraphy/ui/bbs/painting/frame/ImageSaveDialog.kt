/*
 * A bottom sheet with close, HD and FHD buttons. HD and FHD log an event and then invoke the
 * callbacks given through setClickListeners. Those callbacks live only in this instance's fields
 * and are null until set, in which case a tap only logs. The dialog does not dismiss itself on HD
 * or FHD, so callers that want it closed must do so.
 */
package com.zenvetia.calligraphy.ui.bbs.painting.frame

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.module.bbs.databinding.DialogImageSaveBinding

class ImageSaveDialog : BottomSheetDialogFragment() {
    lateinit var binding: DialogImageSaveBinding
    private var onHdClickListener: (() -> Unit)? = null
    private var onFhdClickListener: (() -> Unit)? = null

    /**
     * Either callback may be null; the matching button then does nothing beyond logging.
     */
    fun setClickListeners(clickHd: (() -> Unit)?, clickFhd: (() -> Unit)?) {
        onHdClickListener = clickHd
        onFhdClickListener = clickFhd
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogImageSaveBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.closeButton.setOnClickListener(this::onCloseClick)
        // Views are wired in onViewCreated, after onCreateView has set binding.
        binding.hdButton.setOnClickListener(this::onHdClick)
        binding.fhdButton.setOnClickListener(this::onFhdClick)
    }

    private fun onCloseClick(v: View) {
        // dismissAllowingStateLoss closes the dialog even after the host has saved its state,
        // where dismiss would throw.
        dismissAllowingStateLoss()
    }

    private fun onHdClick(v: View) {
        // The event is logged before the callback, so it is recorded even when the callback is
        // null.
        EventTracker.trackEvent("click_hd_pic", "savepic_page")
        onHdClickListener?.invoke()
    }

    private fun onFhdClick(v: View) {
        EventTracker.trackEvent("click_fhd_pic", "savepic_page")
        onFhdClickListener?.invoke()
    }
}
