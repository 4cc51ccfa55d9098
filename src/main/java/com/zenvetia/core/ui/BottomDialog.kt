package com.zenvetia.core.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.zenvetia.appttstudy.R

/**
 * A dialog at the bottom of the screen showing the builder's layout. Tapping a view of the layout
 * whose tag is a text hands that text to the builder's callback and closes the dialog; a view with
 * the id tv_cancel only closes it.
 */
open class BottomDialog(context: Context, private val builder: Builder) : AppCompatDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutInflater.inflate(builder.layoutId, null))
        setCancelable(builder.cancelable)
        setCanceledOnTouchOutside(builder.cancelable)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        findViewById<View>(android.R.id.content)?.let { wire(it) }
    }

    private fun wire(view: View) {
        val tag = view.tag
        if (tag is String && tag.isNotEmpty()) {
            view.setOnClickListener {
                builder.callback?.invoke(tag)
                dismiss()
            }
        } else if (view.id == R.id.tv_cancel) {
            view.setOnClickListener { dismiss() }
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { wire(view.getChildAt(it)) }
    }

    class Builder {
        var layoutId = 0
            private set
        var cancelable = true
            private set
        var callback: ((String) -> Unit)? = null
            private set

        fun setLayout(layoutId: Int) = apply { this.layoutId = layoutId }
        fun setLayoutId(layoutId: Int) = apply { this.layoutId = layoutId }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setCallback(callback: (String) -> Unit) = apply { this.callback = callback }
        fun build(context: Context) = BottomDialog(context, this)
    }
}
