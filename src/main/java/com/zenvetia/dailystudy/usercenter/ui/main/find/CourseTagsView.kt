/*
 * Lays out a list of strings as a row of tag labels inside a LinearLayout. setTags drops any
 * existing tags and then adds one TextView per string through addTag. The parity of each tag's
 * position selects its text colour and background, so neighbouring tags alternate between two
 * styles. Height, padding and margin are converted from dp to pixels once, when the view is built.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenvetia.appblogic.R
import app.util.DensityUtils

class CourseTagsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Every tag is 16dp tall with 9dp horizontal padding and a 7dp right margin, including the
     * last tag.
     */
    private val tagHeight = DensityUtils.dpToPx(context, 16f).toInt()
    private val tagPadding = DensityUtils.dpToPx(context, 9f).toInt()
    private val tagMargin = DensityUtils.dpToPx(context, 7f).toInt()

    @SuppressLint("SetTextI18n")
    private fun addTag(index: Int, tag: String) {
        // Even positions (0, 2, 4…) use ff4c38 with course_tag_bg_1, odd positions use af8552 with
        // course_tag_bg_2.
        val textColor = if (index % 2 == 0) R.color.color_value_ff4c38 else R.color.color_value_af8552

        val tagView = TextView(context).apply {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                tagHeight
            )
            params.setMargins(0, 0, tagMargin, 0)
            params.gravity = Gravity.CENTER_VERTICAL
            layoutParams = params

            setPadding(tagPadding, 0, tagPadding, 0)
            gravity = Gravity.CENTER
            // The tag is wrapped in hash signs, e.g. "math" becomes "#math#".
            text = "#${tag}#"
            textSize = 11f
            setTextColor(ContextCompat.getColor(context, textColor))
            setBackgroundResource(
                if (index % 2 == 0) R.drawable.course_tag_bg_1 else R.drawable.course_tag_bg_2
            )
        }

        addView(tagView)
    }

    /**
     * Replaces the whole set; an empty list leaves the view with no children.
     */
    fun setTags(tags: List<String>) {
        if (childCount > 0) {
            removeAllViews()
        }

        tags.forEachIndexed { index, tag ->
            addTag(index, tag)
        }
    }
}
