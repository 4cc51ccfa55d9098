// Stand-in for TUIKit's TUIChat view MaxWidthFrameLayout: a frame whose width never exceeds maxWidth.
package com.tencent.qcloud.tuikit.tuichat.ui.view.message

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class MaxWidthFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /** Largest width in px; 0 means no limit. */
    var maxWidth = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = MeasureSpec.getSize(widthMeasureSpec)
        val spec = if (maxWidth in 1 until size) MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec)) else widthMeasureSpec
        super.onMeasure(spec, heightMeasureSpec)
    }
}
