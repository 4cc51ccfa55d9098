package com.zenvetia.calligraphy.ui.bbs.classwork

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.zenvetia.calligraphy.ui.bbs.shareLinkToChat
import com.zenvetia.calligraphy.utils.ShareUtils
import kotlinx.coroutines.launch

/** Tells the user the homework was handed in, and offers to share the new post [postId] to WeChat. */
class SendHomeWorkSuccessDialog(postId: Int = 0, content: String = "") : DialogFragment() {
    init {
        arguments = bundleOf("postId" to postId, "content" to content)
    }

    private val postId get() = requireArguments().getInt("postId")
    private val content get() = requireArguments().getString("content").orEmpty()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle("作业提交成功")
            .setMessage("老师会尽快点评你的作业，分享给好友一起学习吧")
            .setPositiveButton("分享") { _, _ ->
                val activity = requireActivity()
                activity.lifecycleScope.launch {
                    shareLinkToChat(activity, content.ifEmpty { "我的作业" }, ShareUtils.getPostShareUrl(postId, 10, "zuoye_APP"), null, null)
                }
            }
            .setNegativeButton("知道了", null)
            .create()
}
