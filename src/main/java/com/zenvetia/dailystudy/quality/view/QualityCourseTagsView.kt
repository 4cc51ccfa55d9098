/*
 * Converts the tag spacing from dp to pixels once, at construction: 16dp horizontal padding, 9dp
 * vertical padding and a 7dp margin.
 */
package com.zenvetia.dailystudy.quality.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.util.dp2px

class QualityCourseTagsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val horizontalPaddingPx = context.dp2px(16f).toInt()
    private val verticalPaddingPx = context.dp2px(9f).toInt()
    private val marginPx = context.dp2px(7f).toInt()
}
