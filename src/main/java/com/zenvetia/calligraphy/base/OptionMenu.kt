/*
 * Forwards each Builder call straight to an ItemPicker.ItemPickerBuilder, so settings apply in the
 * order they are made. build() wraps the resulting picker, and show() shows it. listener() adapts
 * the picker's callbacks, passing the clicked index and the dismissal through unchanged. With a
 * null listener the adapter is still installed and does nothing.
 */
package com.zenvetia.calligraphy.base

import android.content.Context
import app.util.ItemPicker

/** A bottom menu of options (the app's ItemPicker under the profile screen's names). */
class OptionMenu private constructor(private val picker: ItemPicker) {

    interface OnOptionSelectedListener {
        fun onOptionSelected(index: Int)
        fun onDismiss()
    }

    fun show() = picker.show()

    class Builder(context: Context) {
        private val builder = ItemPicker.ItemPickerBuilder(context)

        fun cancelText(text: String?) = apply { builder.setCancelText(text) }
        fun items(vararg items: String?) = apply { builder.setItems(*items) }
        fun cancelable(cancelable: Boolean) = apply { builder.setCancelable(cancelable) }
        fun listener(listener: OnOptionSelectedListener?) = apply {
            builder.setListener(object : ItemPicker.ItemPickerListener {
                override fun onItemClick(i: Int) {
                    listener?.onOptionSelected(i)
                }

                override fun onDismiss() {
                    listener?.onDismiss()
                }
            })
        }

        fun build() = OptionMenu(builder.build())
    }
}
