package com.zenvetia.calligraphy.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenvetia.module.core.databinding.DialogZenvetiaWebShareBinding

/**
 * The share sheet of a Flutter page: a plain dialog at the bottom with the WeChat targets (and
 * forward when the item allows it); a tap hands the target, the item and the dialog to [onShare].
 */
class FlutterWebShareDialog(
    context: Context,
    private val shareItem: ZenvetiaShareWrapBean,
    private val onShare: (ShareTarget, ZenvetiaShareWrapBean, FlutterWebShareDialog) -> Unit
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogZenvetiaWebShareBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.cancel.setOnClickListener { dismiss() }
        val adapter = ShareMoreAdapter()
        adapter.setData(listOfNotNull(ShareTarget.WX_FRIENDS, ShareTarget.WX_TIMELINE,
            ShareTarget.FORWARD.takeIf { shareItem.showForward == true }))
        adapter.addItemListener {
            setClickListener { _, position -> onShare(adapter.getItem(position), shareItem, this@FlutterWebShareDialog) }
        }
        binding.recyclerView.adapter = adapter
    }
}
