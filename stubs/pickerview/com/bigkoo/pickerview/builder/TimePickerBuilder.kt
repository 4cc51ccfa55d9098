// Stand-in for Android-PickerView (com.bigkoo.pickerview): time picker builder.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(private val context: Context, private val listener: OnTimeSelectListener) {
    private var type = booleanArrayOf(true, true, true, false, false, false)
    private var cancelText: String? = null
    private var submitText: String? = null
    private var date: Calendar? = null
    private var start = Calendar.getInstance().apply { clear(); set(1900, 0, 1) }
    private var end = Calendar.getInstance().apply { clear(); set(2100, 11, 31, 23, 59, 59) }
    private var cyclic = false
    private var cancelable = true
    private var outSideCancelable = true

    fun setType(type: BooleanArray) = apply { this.type = type }
    fun setCancelText(text: String?) = apply { cancelText = text }
    fun setSubmitText(text: String?) = apply { submitText = text }
    fun setDate(date: Calendar?) = apply { this.date = date }
    fun setRangDate(startDate: Calendar?, endDate: Calendar?) = apply {
        startDate?.let { start = it }
        endDate?.let { end = it }
    }

    fun isCyclic(cyclic: Boolean) = apply { this.cyclic = cyclic }
    fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
    fun setOutSideCancelable(cancelable: Boolean) = apply { outSideCancelable = cancelable }

    fun build() = TimePickerView(context, cancelText, submitText, type, start, end, cyclic, listener).also { view ->
        date?.let { view.setDate(it) }
        view.setCancelable(cancelable, outSideCancelable)
    }
}
