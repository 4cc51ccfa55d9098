package com.zenvetia.calligraphy.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A frame that is never wider than the width set with [setMaxWidthPx]. */
class MaxWidthFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var maxWidthPx = Int.MAX_VALUE

    fun setMaxWidthPx(width: Int) {
        maxWidthPx = width
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = MeasureSpec.getSize(widthMeasureSpec)
        val spec = if (size > maxWidthPx) MeasureSpec.makeMeasureSpec(maxWidthPx, MeasureSpec.getMode(widthMeasureSpec)) else widthMeasureSpec
        super.onMeasure(spec, heightMeasureSpec)
    }
}
