/*
 * A bottom dialog that collects a few words and a category. To pick the category it opens
 * ImageShareTopicCateDialog and dismisses itself. It returns through callback.onShowAgain or by
 * showing this same instance again. Typed text is copied into `text` before leaving and restored
 * into the new EditText built by onCreateView. The category survives because the instance is
 * reused. Send requires a category, then calls the callback and the send listener, whichever are
 * set, and closes.
 */
package com.zenvetia.calligraphy.ui.bbs.painting.frame

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvetia.calligraphy.base.BaseBottomDialog
import com.zenvetia.calligraphy.ui.bbs.send.bean.SkuBean
import com.zenvetia.calligraphy.utils.ToastUtils2

/** Where a finished picture is posted to the community, and what happens then. */
abstract class ImageShareTopicCallback {
    /**
     * `content` may be empty, since only the category is checked before sending.
     */
    abstract fun onSend(content: String, cate: SkuBean)

    /** The dialog closed to let a category be picked and is to show again. */
    open fun onShowAgain() {}
}

/**
 * Posts a picture to the community: a few words and a category (picked in ImageShareTopicCateDialog);
 * Send hands both to the callback / send listener.
 */
class ImageShareTopicDialog : BaseBottomDialog() {
    private var callback: ImageShareTopicCallback? = null
    private var onSend: ((String, SkuBean) -> Unit)? = null
    /**
     * Kept across the dismiss / show cycles of this instance and cleared only by clearInput.
     */
    private var category: SkuBean? = null
    private var input: EditText? = null
    /**
     * Holds the typed text while the view is gone. `input` is rebuilt on every onCreateView, and
     * setText(text) refills it.
     */
    private var text = ""
    /**
     * Read only in onCreateView, so it must be set before the view is built.
     */
    private var bbsMark = true
    var typeId = 0

    fun setShareCallback(callback: ImageShareTopicCallback) {
        this.callback = callback
    }

    fun setOnSendListener(listener: (String, SkuBean) -> Unit) {
        onSend = listener
    }

    /** Whether the note "posted to the community" shows. */
    fun showBbsMark(show: Boolean) {
        bbsMark = show
    }

    fun clearInput() {
        text = ""
        category = null
        input?.setText("")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val pad = (16 * resources.displayMetrics.density).toInt()
        val edit = EditText(context).apply { hint = "说说你的作品吧"; minLines = 3; gravity = Gravity.TOP; setText(text) }
        input = edit
        val pick = TextView(context).apply {
            // The label is computed once per view build: the SKU type name and the first entry's
            // task type name, joined by a dot.
            text = category?.let { "${it.skuTypeName}·${it.list?.firstOrNull()?.taskTypeName}" } ?: "选择分类 >"
            setTextColor(Color.parseColor("#666666"))
            setPadding(0, pad, 0, pad)
            setOnClickListener { pickCategory() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(pad, pad, pad, pad)
            if (bbsMark) addView(TextView(context).apply { this.text = "发布到社区"; setTextColor(Color.parseColor("#333333")) })
            addView(edit, LinearLayout.LayoutParams(-1, -2))
            addView(pick)
            addView(TextView(context).apply {
                this.text = "发布"
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.parseColor("#FF9335"))
                setOnClickListener { send() }
            }, LinearLayout.LayoutParams(-1, pad * 3))
        }
    }

    private fun pickCategory() {
        // Saves what was typed before dismissing, because the EditText goes away with the view.
        text = input?.text?.toString() ?: ""
        // Read now, while the dialog is still attached to its fragment manager.
        val fm = parentFragmentManager
        // Without a callback (the painting detail page) this dialog shows itself again.
        val again = { callback?.onShowAgain() ?: show(fm, "ImageShareTopicDialog") }
        ImageShareTopicCateDialog().apply {
            setOnSelectListener({ picked ->
                this@ImageShareTopicDialog.category = picked
                // A pick and a cancel both bring this dialog back. A cancel leaves the category as
                // it was.
                again()
            }, { again() })
            // Passes the current category so the category sheet can open on its page.
            arguments = Bundle().apply { putParcelable("bundleData", category) }
        }.show(fm, "ImageShareTopicCateDialog")
        // Dismissed only after the category sheet has been shown on the same manager.
        dismissAllowingStateLoss()
    }

    private fun send() {
        val content = input?.text?.toString().orEmpty()
        val cate = category
        if (cate == null) {
            ToastUtils2.showToast(requireContext(), "请选择分类")
            return
        }
        // Keeps the sent text in case this instance is shown again.
        text = content
        callback?.onSend(content, cate)
        onSend?.invoke(content, cate)
        dismissAllowingStateLoss()
    }
}
