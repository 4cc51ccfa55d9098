// Stand-in for Android-PickerView (com.bigkoo.pickerview): options picker builder.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class OptionsPickerBuilder(private val context: Context, private val listener: OnOptionsSelectListener) {
    private var cancelText: String? = null
    private var submitText: String? = null
    private var restoreItem = false

    fun setCancelText(text: String?) = apply { cancelText = text }
    fun setSubmitText(text: String?) = apply { submitText = text }

    /** When true, changing a wheel resets the wheels after it to their first item. */
    fun isRestoreItem(restore: Boolean) = apply { restoreItem = restore }

    fun <T> build() = OptionsPickerView<T>(context, cancelText, submitText, restoreItem, listener)
}
