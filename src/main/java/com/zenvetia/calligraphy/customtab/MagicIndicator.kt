/*
 * A horizontally scrolling strip with one title per page of a ViewPager, kept in step with that
 * pager. bind fills the row with TextViews and registers a page-change listener. A title click
 * moves the pager, and any page selection restyles the titles through select. currentTab picks a
 * tab from code. Setting navigator swaps the plain row for that view; the row keeps its titles but
 * is no longer shown.
 */
package com.zenvetia.calligraphy.customtab

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import indicator.CommonNavigator

/** A row of tab titles bound to a ViewPager: a click selects the page, a page change the title. */
class MagicIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {

    private val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private var pager: ViewPager? = null
    private val listener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = select(position)
    }

    var currentTab: Int = 0
        set(value) {
            field = value
            select(value)
            // The pager moves only when the index differs and is below the adapter's count. With 3
            // pages, a value of 3 leaves the pager in place, and select(3) unbolds every title.
            pager?.takeIf { it.currentItem != value && value < (it.adapter?.count ?: 0) }?.currentItem = value
        }

    init {
        isHorizontalScrollBarEnabled = false
        addView(row)
    }

    /** A navigator (titles and indicator from its adapter) shown instead of the plain title row. */
    var navigator: CommonNavigator? = null
        set(value) {
            field = value
            removeAllViews()
            addView(value ?: row)
            value?.onAttach()
        }

    /** Shows [titles] for the pages of [viewPager]; [onClick] hears a title's click. */
    fun bind(viewPager: ViewPager, titles: List<String>, onClick: ((Int) -> Unit)? = null) {
        // Detaching from the previous pager stops an earlier bind from still restyling this row.
        pager?.removeOnPageChangeListener(listener)
        pager = viewPager
        row.removeAllViews()
        titles.forEachIndexed { index, title ->
            row.addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                val pad = (12 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad / 2, pad, pad / 2)
                setOnClickListener {
                    onClick?.invoke(index)
                    viewPager.currentItem = index
                }
            })
        }
        viewPager.addOnPageChangeListener(listener)
        // Styles the pager's current page straight away, since the listener only fires on later
        // page changes.
        select(viewPager.currentItem)
    }

    private fun select(position: Int) {
        for (i in 0 until row.childCount) {
            (row.getChildAt(i) as TextView).apply {
                setTextColor(Color.parseColor(if (i == position) "#222222" else "#666666"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, if (i == position) 17f else 14f)
                typeface = if (i == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
        }
    }
}
