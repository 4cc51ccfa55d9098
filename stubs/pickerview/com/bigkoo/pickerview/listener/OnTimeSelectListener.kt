// Stand-in for Android-PickerView (com.bigkoo.pickerview): time picker result.
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View)
}
