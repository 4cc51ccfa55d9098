/*
 * Bottom-anchored dialog that reads an image URL, title and description from its arguments. It
 * passes them to ShareUtils for a chat or moments share and closes after any choice.
 */
package com.zenvetia.dailystudy.usercenter.ui.psychology

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.zenvetia.appblogic.databinding.DialogMuseShareBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.utils.ShareUtils

/** Shares an audio (picture, title, introduction) to a WeChat chat or the moments. */
class MuseShareDialog : DialogFragment(R.layout.dialog_muse_share) {
    companion object {
        /**
         * These argument keys must match the ones read in onViewCreated.
         */
        fun newInstance(imageUrl: String, title: String, description: String) = MuseShareDialog().apply {
            arguments = bundleOf("imageUrl" to imageUrl, "title" to title, "description" to description)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set here because the window exists once the view is created; it pins the dialog to the
        // bottom at full width.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val binding = DialogMuseShareBinding.bind(view)
        val args = requireArguments()
        val title = args.getString("title")
        val description = args.getString("description")
        val url = args.getString("imageUrl")
        binding.tvTitle.text = title
        binding.tvWechat.setOnClickListener {
            // Missing arguments are passed on as null.
            ShareUtils.shareToWxFriends(context, title, description, url, null)
            dismiss()
        }
        binding.tvMoments.setOnClickListener {
            ShareUtils.shareToWxTimeline(context, title, description, url, null)
            dismiss()
        }
        binding.tvCancel.setOnClickListener { dismiss() }
    }
}
