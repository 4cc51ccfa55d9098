// Stand-in for CalendarView (com.haibin.calendarview): a month grid that marks scheme days and reports the chosen day.
package com.haibin.calendarview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * attrs are handed only to LinearLayout, so this stub ignores the library's own XML attributes
 * (month and week view classes, colours, sizes), which the library reads to set up its views.
 */
class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnCalendarSelectListener {
        /**
         * This stub has no date range and never calls this method. The library calls it when a
         * date outside its set range is chosen.
         */
        fun onCalendarOutOfRange(calendar: Calendar?)
        fun onCalendarSelect(calendar: Calendar?, isClick: Boolean)
    }

    fun interface OnMonthChangeListener {
        fun onMonthChange(year: Int, month: Int)
    }

    private val today = java.util.Calendar.getInstance()
    private var shownYear = today.get(java.util.Calendar.YEAR)
    private var shownMonth = today.get(java.util.Calendar.MONTH) + 1
    private var selected: Calendar? = null
    private var schemeDates: Map<String, Calendar> = emptyMap()
    private var selectListener: OnCalendarSelectListener? = null
    private var monthListener: OnMonthChangeListener? = null
    private val cells = ArrayList<TextView>()

    val curYear: Int get() = today.get(java.util.Calendar.YEAR)
    val curMonth: Int get() = today.get(java.util.Calendar.MONTH) + 1
    val curDay: Int get() = today.get(java.util.Calendar.DAY_OF_MONTH)

    init {
        orientation = VERTICAL
        addView(row().apply { "日一二三四五六".forEach { addView(cell(it.toString(), Color.GRAY)) } })
        repeat(6) {
            addView(row().apply {
                repeat(7) {
                    val cell = cell("", Color.BLACK)
                    cell.setOnClickListener { v -> (v.tag as? Calendar)?.let { select(it, true) } }
                    cells.add(cell)
                    addView(cell)
                }
            })
        }
        render()
    }

    private fun row() = LinearLayout(context).apply { orientation = HORIZONTAL }

    private fun cell(text: String, color: Int) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setTextColor(color)
        val pad = (8 * resources.displayMetrics.density).toInt()
        setPadding(0, pad, 0, pad)
        layoutParams = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
    }

    fun setOnCalendarSelectListener(listener: OnCalendarSelectListener?) {
        selectListener = listener
    }

    fun setOnMonthChangeListener(listener: OnMonthChangeListener?) {
        monthListener = listener
    }

    /** Marks the days in [map] (keyed by [Calendar.toString]); a selected day carries its marks. */
    fun setSchemeDate(map: Map<String, Calendar>?) {
        schemeDates = map ?: emptyMap()
        render()
    }

    fun scrollToPre() = showMonth(shownYear, shownMonth - 1)

    fun scrollToNext() = showMonth(shownYear, shownMonth + 1)

    /** Shows this month and selects today. */
    fun scrollToCurrent() = showMonth(curYear, curMonth, curDay)

    /** Shows the month (normalised: month 0 is December of the year before) and selects [day], or the 1st. */
    private fun showMonth(year: Int, month: Int, day: Int = 1) {
        val c = java.util.Calendar.getInstance().apply { clear(); set(year, month - 1, 1) }
        val changed = c.get(java.util.Calendar.YEAR) != shownYear || c.get(java.util.Calendar.MONTH) + 1 != shownMonth
        shownYear = c.get(java.util.Calendar.YEAR)
        shownMonth = c.get(java.util.Calendar.MONTH) + 1
        if (changed) monthListener?.onMonthChange(shownYear, shownMonth)
        select(day(shownYear, shownMonth, day), false)
    }

    private fun day(year: Int, month: Int, day: Int) = Calendar().also {
        it.year = year
        it.month = month
        it.day = day
        schemeDates[it.toString()]?.schemes?.forEach(it::addScheme)
    }

    private fun select(calendar: Calendar, isClick: Boolean) {
        selected = calendar
        render()
        selectListener?.onCalendarSelect(calendar, isClick)
    }

    private fun render() {
        val first = java.util.Calendar.getInstance().apply { clear(); set(shownYear, shownMonth - 1, 1) }
        val offset = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY
        val days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)
        cells.forEachIndexed { i, cell ->
            val d = i - offset + 1
            if (d < 1 || d > days) {
                cell.text = ""
                cell.tag = null
                cell.background = null
                return@forEachIndexed
            }
            val date = day(shownYear, shownMonth, d)
            cell.tag = date
            val text = SpannableStringBuilder(d.toString())
            date.schemes?.firstOrNull()?.let { scheme ->
                val start = text.length
                text.append("\n•")
                val color = if (scheme.type == 1) Color.parseColor("#2BBE6E") else Color.parseColor("#F5A623")
                text.setSpan(ForegroundColorSpan(color), start, text.length, 0)
            }
            cell.text = text
            val isSelected = selected?.toString() == date.toString()
            cell.background = if (isSelected) GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor("#33057DFF"))
            } else null
        }
    }
}
