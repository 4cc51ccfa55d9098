/*
 * Shows a bottom, full-width dialog with a close button and two share buttons. Both share buttons
 * first check that WeChat is installed, then call BFHomeViewModel.share with the dialog's share
 * fields, passing 0 for the timeline button and 1 for the friend button, and then dismiss.
 * onActivityCreated configures the window, creates the view model and then binds the clicks, so
 * the view model exists before any click dereferences it.
 */
package com.zenvetia.bf.view

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.util.ToastUtils
import app.util.WechatUtils
import com.zenvetia.bf.databinding.BfDialogFreeUnlockBinding
import com.zenvetia.bf.vm.BFHomeViewModel
import com.zenvetia.appttstudy.R

class BFFreeUnlockDialog : DialogFragment() {
    lateinit var mViewBinding: BfDialogFreeUnlockBinding

    private var shareTitle: String? = null

    private var shareContent: String? = null

    private var shareUrl: String? = null

    private var shareBitmap: Bitmap? = null

    /**
     * Built directly from the application in setupViews, so each dialog gets its own instance
     * rather than one shared with the activity.
     */
    private var homeViewModel: BFHomeViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.videoDialogPortraitTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding = BfDialogFreeUnlockBinding.inflate(LayoutInflater.from(context), container, false)
        return mViewBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        configureWindow()
        setupViews()
        bindClickListeners()
    }

    private fun configureWindow() {
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)

            // Edits the params and assigns them back so the window applies the full width and
            // wrapped height.
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    private fun setupViews() {
        homeViewModel = BFHomeViewModel(requireActivity().application)
    }

    private fun bindClickListeners() {
        mViewBinding.btnClose.setOnClickListener {
            dismissAllowingStateLoss()
        }

        mViewBinding.btnShareTimeline.setOnClickListener {
            // Without WeChat only a toast is shown and the dialog stays open.
            if (!WechatUtils.isWxInstalled(requireContext())) {
                ToastUtils.show(requireContext(), getString(R.string.bf_wx_not_install_tips))
                return@setOnClickListener
            }
            homeViewModel!!.share(
                shareTitle,
                shareUrl,
                shareContent,
                shareBitmap,
                0
            )
            // Allowing state loss avoids an IllegalStateException if the host's state was already
            // saved.
            dismissAllowingStateLoss()
        }

        mViewBinding.btnShareFriend.setOnClickListener {
            if (!WechatUtils.isWxInstalled(requireContext())) {
                ToastUtils.show(requireContext(), getString(R.string.bf_wx_not_install_tips))
                return@setOnClickListener
            }
            // Same flow as the timeline button except for the final argument 1.
            homeViewModel!!.share(
                shareTitle,
                shareUrl,
                shareContent,
                shareBitmap,
                1
            )
            dismissAllowingStateLoss()
        }
    }
}
