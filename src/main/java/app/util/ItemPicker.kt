package app.util

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog

/**
 * A bottom sheet listing choices with a cancel row below. Picking a row closes it and reports the
 * row's index; closing it any way reports onDismiss.
 */
class ItemPicker private constructor(context: Context, private val builder: ItemPickerBuilder) : AppCompatDialog(context) {

    /** Told which row was picked (override either name) and when the picker closed. */
    interface ItemPickerListener {
        fun onItemSelected(index: Int) = onItemClick(index)
        fun onItemClick(i: Int) {}
        fun onDismiss() {}
    }

    init {
        setCancelable(builder.cancelable)
        setCanceledOnTouchOutside(builder.cancelable)
        val density = context.resources.displayMetrics.density
        val rowHeight = (50 * density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        builder.items.forEachIndexed { index, label ->
            root.addView(row(context, label ?: "") {
                dismiss()
                builder.listener?.onItemSelected(index)
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight))
        }
        root.addView(row(context, builder.cancelText ?: context.getString(android.R.string.cancel)) { dismiss() },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight).apply { topMargin = (8 * density).toInt() })
        setContentView(root)
        setOnDismissListener { builder.listener?.onDismiss() }
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun row(context: Context, label: CharSequence, onClick: () -> Unit) = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#323232"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setOnClickListener { onClick() }
    }

    class ItemPickerBuilder(private val context: Context) {
        internal var items: List<String?> = emptyList()
        internal var cancelText: String? = null
        internal var cancelable = true
        internal var listener: ItemPickerListener? = null

        fun setItems(vararg items: String?) = apply { this.items = items.toList() }

        @JvmName("setItemArray")
        fun setItems(items: Array<out String?>?) = apply { this.items = items?.toList().orEmpty() }

        fun setCancelText(text: String?) = apply { cancelText = text }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setListener(listener: ItemPickerListener?) = apply { this.listener = listener }
        fun build(): ItemPicker = ItemPicker(context, this)
    }
}
