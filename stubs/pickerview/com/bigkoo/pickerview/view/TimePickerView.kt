// Stand-in for Android-PickerView (com.bigkoo.pickerview): date/time wheels (year, month, day, hour, minute, second).
package com.bigkoo.pickerview.view

import android.content.Context
import android.view.View
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

class TimePickerView(
    context: Context,
    cancelText: String?,
    submitText: String?,
    /** Which of year, month, day, hour, minute, second are shown. */
    type: BooleanArray,
    private val start: Calendar,
    private val end: Calendar,
    cyclic: Boolean,
    private val listener: OnTimeSelectListener
) : BasePickerView(context, cancelText, submitText) {
    private val year = addWheel()
    private val month = addWheel()
    private val day = addWheel()
    private val hour = addWheel()
    private val minute = addWheel()
    private val second = addWheel()
    private val all = listOf(year, month, day, hour, minute, second)
    private var firstMonth = 0
    private var firstDay = 1

    init {
        all.forEachIndexed { i, wheel ->
            wheel.visibility = if (type.getOrElse(i) { false }) View.VISIBLE else View.GONE
            wheel.wrapSelectorWheel = cyclic
        }
        year.setOnValueChangedListener { _, _, _ -> refreshDays(selectedMonth(), selectedDay()) }
        month.setOnValueChangedListener { _, _, _ -> refreshDays(selectedMonth(), selectedDay()) }
        fill(hour, (0..23).map { "%02d时".format(it) }, 0)
        fill(minute, (0..59).map { "%02d分".format(it) }, 0)
        fill(second, (0..59).map { "%02d秒".format(it) }, 0)
        setDate(Calendar.getInstance())
    }

    private fun selectedYear() = start.get(Calendar.YEAR) + year.value
    private fun selectedMonth() = firstMonth + month.value
    private fun selectedDay() = firstDay + day.value

    /** Refills the month (0-based) and day wheels for the selected year, limited to the range. */
    private fun refreshDays(monthWanted: Int, dayWanted: Int) {
        val y = selectedYear()
        firstMonth = if (y == start.get(Calendar.YEAR)) start.get(Calendar.MONTH) else 0
        val lastMonth = if (y == end.get(Calendar.YEAR)) end.get(Calendar.MONTH) else 11
        val m = monthWanted.coerceIn(firstMonth, lastMonth)
        fill(month, (firstMonth..lastMonth).map { "${it + 1}月" }, m - firstMonth)
        val cal = Calendar.getInstance().apply { clear(); set(y, m, 1) }
        firstDay = if (y == start.get(Calendar.YEAR) && m == start.get(Calendar.MONTH)) start.get(Calendar.DAY_OF_MONTH) else 1
        val lastDay = if (y == end.get(Calendar.YEAR) && m == end.get(Calendar.MONTH)) end.get(Calendar.DAY_OF_MONTH)
        else cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        fill(day, (firstDay..lastDay).map { "${it}日" }, dayWanted.coerceIn(firstDay, lastDay) - firstDay)
    }

    /** Selects [date], clamped to the range. */
    fun setDate(date: Calendar) {
        val c = when {
            date.before(start) -> start
            date.after(end) -> end
            else -> date
        }
        fill(year, (start.get(Calendar.YEAR)..end.get(Calendar.YEAR)).map { "${it}年" },
            c.get(Calendar.YEAR) - start.get(Calendar.YEAR))
        refreshDays(c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
        hour.value = c.get(Calendar.HOUR_OF_DAY)
        minute.value = c.get(Calendar.MINUTE)
        second.value = c.get(Calendar.SECOND)
    }

    override fun onSubmit() {
        val c = Calendar.getInstance().apply {
            clear()
            set(selectedYear(), selectedMonth(), selectedDay(), hour.value, minute.value, second.value)
        }
        // As with the options picker, the submit button is passed as the view, where the library
        // passes the view handed to show(View).
        listener.onTimeSelect(c.time, submitView)
    }
}
