package com.zenvetia.course.ui.video.newVideo.dialog

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** The title row of the video dialogs: the title (the view's tag) and a close button. */
class ViewDialogCommonTitle @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val title = TextView(context).apply { setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f) }
    private val close = ImageView(context).apply { setImageResource(android.R.drawable.ic_menu_close_clear_cancel) }

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(close)
        title.text = tag as? CharSequence
        updateOrientation(true)
    }

    fun setCloseListener(listener: () -> Unit) {
        close.setOnClickListener { listener() }
    }

    /** Dark text on the portrait sheet, light text on the landscape panel. */
    fun updateOrientation(isPortrait: Boolean) {
        title.setTextColor(if (isPortrait) Color.BLACK else Color.WHITE)
        close.setColorFilter(if (isPortrait) Color.DKGRAY else Color.WHITE)
    }
}
