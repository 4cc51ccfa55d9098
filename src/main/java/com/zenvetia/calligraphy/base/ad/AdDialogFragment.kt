/*
 * Reads the ad back from its JSON string argument and loads its picture with Glide. The dialog
 * closes after a tap on the picture, which first opens the ad, or after a tap on the close button.
 * newInstance stores the ad as JSON under "bundleData" and keeps the dismissal callback, which
 * onDismiss calls with this fragment.
 */
package com.zenvetia.calligraphy.base.ad

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.util.JsonUtils
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.zenvetia.appttstudy.R
import com.zenvetia.appttstudy.databinding.HomeAdDialogBinding
import com.zenvetia.calligraphy.ui.bbs.advertise.ADView
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseDataObject

/** An ad pop-up: the ad's picture, opened on a tap, and a close button. */
class AdDialogFragment : DialogFragment() {
    /**
     * Held only in this field and not in the arguments, so an instance the system recreates has no
     * callback.
     */
    private var onDismiss: ((DialogFragment) -> Unit)? = null
    private lateinit var binding: HomeAdDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.commonDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HomeAdDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ad = JsonUtils.fromJson(requireArguments().getString("bundleData"), AdvertiseDataObject::class.java)
            ?: return dismissAllowingStateLoss()
        Glide.with(this).load(ad.picture).into(binding.adImage)
        binding.adImage.setOnClickListener {
            ADView.openAd(ad, requireActivity().lifecycleScope, requireContext(), requireActivity())
            dismissAllowingStateLoss()
        }
        binding.ivClose.setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every way the dialog goes away: a tap on the picture, the close button, a failed
        // parse or a cancel.
        onDismiss?.invoke(this)
    }

    companion object {
        fun newInstance(ad: AdvertiseDataObject, onDismiss: (DialogFragment) -> Unit) = AdDialogFragment().apply {
            arguments = bundleOf("bundleData" to JsonUtils.toJson(ad))
            this.onDismiss = onDismiss
        }
    }
}
