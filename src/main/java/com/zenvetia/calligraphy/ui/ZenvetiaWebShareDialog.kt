/*
 * Shows a bottom sheet of share targets for a ZenvetiaShareWrapBean and reports the user's choice
 * to a ShareActionListener. A caller creates the dialog with newInstance, then calls
 * showShareDialog, which stores the bean in the fragment arguments before showing it. When the
 * view is created, setupShareList reads the bean back and builds the target list, and then
 * onDialogReady is called. A tap on a target passes the target, the bean and the dialog to the
 * listener without dismissing it; only cancel dismisses here.
 */
package com.zenvetia.calligraphy.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.zenvetia.calligraphy.base.BaseBottomDialog
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.module.core.databinding.DialogZenvetiaWebShareBinding

/**
 * saveShareItem writes the bean under this key and setupShareList reads it back, so both must use
 * the same key.
 */
const val BUNDLE_DATA = "bundleData"

/**
 * 站内分享, 微信分享等
 */
class ZenvetiaWebShareDialog : BaseBottomDialog() {

    companion object Factory {
        @JvmStatic
        fun newInstance(listener: ShareActionListener): ZenvetiaWebShareDialog {
            return ZenvetiaWebShareDialog().apply { this.listener = listener }
        }
    }


    var listener: ShareActionListener? = null
    lateinit var binding: DialogZenvetiaWebShareBinding

    /**
     * 设置列表
     */
    private fun setupShareList() {
        // This is null unless showShareDialog stored a bean, and then FORWARD is left out and item
        // clicks are never wired.
        val zenvetiaShareWrapBean = arguments?.getParcelable<ZenvetiaShareWrapBean?>(BUNDLE_DATA)
        binding.cancel.setOnClickListener { onCancelClicked(it) }
        val shareMoreAdapter = ShareMoreAdapter()
        shareMoreAdapter.setData(ArrayList<ShareTarget>().apply {
            add(ShareTarget.WX_FRIENDS)
            add(ShareTarget.WX_TIMELINE)
            if (zenvetiaShareWrapBean?.showForward == true) add(ShareTarget.FORWARD)
        })
        binding.recyclerView.adapter = shareMoreAdapter
        if (zenvetiaShareWrapBean == null) return
        shareMoreAdapter.addItemListener {
            setClickListener { _, position ->
                val shareTarget = shareMoreAdapter.getItem(position)
                listener?.onShareItemClicked(shareTarget, zenvetiaShareWrapBean, this@ZenvetiaWebShareDialog)
            }
        }

    }

    /**
     * 取消对话框
     */
    private fun onCancelClicked(view: View) {
        listener?.onCancel()
        // Dismissing while allowing state loss lets cancel close the dialog even after the host
        // has saved its state.
        dismissAllowingStateLoss()
    }


    /**
     * 保存待分享的内容
     *
     * @param bean 待分享的bean
     */
    private fun saveShareItem(bean: ZenvetiaShareWrapBean) {
        val bundle = Bundle()
        bundle.putParcelable(BUNDLE_DATA, bean)
        // This replaces any earlier arguments, and it must run before the view is built, which
        // showShareDialog ensures by calling it before showing.
        arguments = bundle
    }

    /**
     * 展示分享对话框
     *
     * @param fragManger 控制器
     */
    fun showShareDialog(fragManger: FragmentManager, item: ZenvetiaShareWrapBean) {
        saveShareItem(item)
        DialogUtils.show(this, fragManger, "zenvetiaWebShare")
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        binding = DialogZenvetiaWebShareBinding.inflate(inflater, group, false)
        return binding.root
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        setupShareList()
        // This runs after setupShareList, so the listener is told only once the list adapter is
        // attached.
        listener?.onDialogReady()
    }

    interface ShareActionListener {
        fun onShareItemClicked(
                target: ShareTarget,
                shareItem: ZenvetiaShareWrapBean,
                dialog: BaseBottomDialog
        )

        fun onCancel()

        fun onDialogReady()
    }

}
