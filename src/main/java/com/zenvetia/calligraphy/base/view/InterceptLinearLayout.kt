package com.zenvetia.calligraphy.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/** A row that takes every touch for itself, so a tap on any child counts as a tap on the row. */
class InterceptLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    override fun onInterceptTouchEvent(ev: MotionEvent?) = true
}
