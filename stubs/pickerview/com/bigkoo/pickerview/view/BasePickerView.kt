// Stand-in for Android-PickerView (com.bigkoo.pickerview): bottom dialog with a title bar and a row of wheels.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

abstract class BasePickerView(protected val context: Context, cancelText: String?, submitText: String?) {
    private val titleView = TextView(context).apply { gravity = Gravity.CENTER; setTextColor(Color.BLACK) }
    protected val submitView = button(submitText ?: "确定")
    protected val wheels = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private val dialog: Dialog

    init {
        val cancelView = button(cancelText ?: "取消")
        val bar = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(cancelView)
            addView(titleView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            addView(submitView)
        }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(bar)
            addView(wheels)
        }
        // The picker always opens in a Dialog here. By default the library adds its view to the
        // activity's decor view and uses a dialog only when set to.
        dialog = Dialog(context).apply {
            requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
            setContentView(root)
        }
        cancelView.setOnClickListener { dismiss() }
        submitView.setOnClickListener {
            onSubmit()
            dismiss()
        }
    }

    /** Whether back ([cancelable]) and a tap outside ([outside]) close the picker. */
    fun setCancelable(cancelable: Boolean, outside: Boolean) {
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelable && outside)
    }

    private fun button(text: String) = TextView(context).apply {
        this.text = text
        val pad = (12 * context.resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        setTextColor(Color.parseColor("#057DFF"))
    }

    protected fun addWheel(): NumberPicker = NumberPicker(context).also {
        it.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        wheels.addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }

    /** Shows [labels] on [wheel] and selects [index] (clamped). */
    protected fun fill(wheel: NumberPicker, labels: List<String>, index: Int) {
        wheel.displayedValues = null
        wheel.minValue = 0
        wheel.maxValue = maxOf(labels.size - 1, 0)
        wheel.displayedValues = if (labels.isEmpty()) arrayOf("") else labels.toTypedArray()
        wheel.value = index.coerceIn(0, wheel.maxValue)
    }

    /** Called on the submit button, before the dialog closes. */
    protected abstract fun onSubmit()

    fun setTitleText(text: String?) {
        titleView.text = text
    }

    fun show() {
        dialog.show()
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    fun dismiss() = dialog.dismiss()

    val isShowing: Boolean get() = dialog.isShowing
}
