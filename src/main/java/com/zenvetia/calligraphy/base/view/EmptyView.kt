package com.zenvetia.calligraphy.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenvetia.appttstudy.R

/** The "nothing here" state of a list: a picture and a line of text; a tap runs the retry action. */
class EmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val textView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val size = (96 * resources.displayMetrics.density).toInt()
        addView(ImageView(context).apply { setImageResource(R.drawable.icon_placeholder) }, LayoutParams(size, size))
        addView(textView.apply {
            text = context.getString(R.string.empty_view_no_data)
            setTextColor(ContextCompat.getColor(context, R.color.color_value_999999))
            textSize = 14f
            gravity = Gravity.CENTER
        })
    }

    fun setNoDataText(text: CharSequence?) {
        textView.text = text
    }

    /** Runs [action] when the view is tapped, e.g. to load again. */
    fun setClickAction(action: () -> Unit) = setOnClickListener { action() }

    fun setAction(action: () -> Unit) = setClickAction(action)
}
