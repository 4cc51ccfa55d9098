/*
 * Lets the user pick a birth date and hour on four number pickers, showing either solar or lunar
 * values. The dialog is built from arguments holding a time in millis and a lunar flag; switching
 * calendars converts the shown date through ZhouYiCalculator. Confirm hands a solar date, plus
 * whether lunar was chosen, to the activity-scoped ZhouYiViewModel. Dates travel as [year, month,
 * day, hour], the order the calculator uses.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi

import android.app.Dialog
import android.os.Bundle
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.zenvetia.appblogic.databinding.DialogLunarTimePickerBinding
import com.zenvetia.appttstudy.R
import java.time.YearMonth
import java.util.Calendar

/**
 * Picks a birth date and hour, on the solar or the lunar calendar. The chosen date goes, as a
 * solar date, to the host activity's [ZhouYiViewModel.onBirthdayPicked].
 */
class LunarTimePickerDialog : DialogFragment() {

    companion object {
        private const val KEY_TIME = "time"
        private const val KEY_LUNAR = "lunar"

        /** [calendar] is the solar date shown first; [lunar] opens the picker on the lunar calendar. */
        fun newInstance(calendar: Calendar, lunar: Boolean) = LunarTimePickerDialog().apply {
            arguments = bundleOf(KEY_TIME to calendar.timeInMillis, KEY_LUNAR to lunar)
        }
    }

    private lateinit var binding: DialogLunarTimePickerBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = DialogLunarTimePickerBinding.inflate(layoutInflater)
        val calendar = Calendar.getInstance().apply {
            // Without the time argument the current time stays.
            timeInMillis = requireArguments().getLong(KEY_TIME, timeInMillis)
        }
        // Calendar.MONTH counts from 0, hence the +1 to get month 1-12.
        val solar = intArrayOf(
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY)
        )
        setUp(binding.pickerYear, 1900, 2100)
        setUp(binding.pickerMonth, 1, 12)
        // Days go up to 31 for every month; shown() clamps them when read.
        setUp(binding.pickerDay, 1, 31)
        setUp(binding.pickerHour, 0, 23)
        val lunar = requireArguments().getBoolean(KEY_LUNAR)
        // toLunar returns [year, month, day, leap flag]; copyOf(3) drops the flag and the solar
        // hour is appended, since the hour is the same on both calendars.
        show(if (lunar) ZhouYiCalculator.toLunar(solar).copyOf(3) + solar[3] else solar)
        binding.rbLunar.isChecked = lunar
        binding.rbSolar.isChecked = !lunar
        binding.rgCalendar.setOnCheckedChangeListener { _, checkedId ->
            // The shown date is carried over to the other calendar.
            val shown = shown(checkedId != R.id.rb_lunar)
            show(if (checkedId == R.id.rb_lunar) ZhouYiCalculator.toLunar(shown).copyOf(3) + shown[3] else ZhouYiCalculator.lunarToSolar(shown))
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.find_pick_birthday)
            .setView(binding.root)
            .setNegativeButton(R.string.find_cancel, null)
            .setPositiveButton(R.string.find_confirm) { _, _ -> confirm() }
            .create()
    }

    private fun confirm() {
        val shown = shown()
        val lunar = binding.rbLunar.isChecked
        val solar = if (lunar) ZhouYiCalculator.lunarToSolar(shown) else shown
        // Fetching through requireActivity() gives the same ViewModel instance the host activity
        // holds.
        ViewModelProvider(requireActivity())[ZhouYiViewModel::class.java].onBirthdayPicked(solar, lunar)
    }

    private fun setUp(picker: NumberPicker, min: Int, max: Int) {
        picker.minValue = min
        picker.maxValue = max
        // No wrapping, so scrolling stops at the range ends instead of jumping from max to min.
        picker.wrapSelectorWheel = false
        picker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
    }

    private fun show(date: IntArray) {
        binding.pickerYear.value = date[0]
        binding.pickerMonth.value = date[1]
        binding.pickerDay.value = date[2]
        binding.pickerHour.value = date[3]
    }

    private fun shown(): IntArray = shown(binding.rbLunar.isChecked)

    /** The shown date; a solar day past the month's end becomes its last day. */
    private fun shown(lunar: Boolean): IntArray {
        val year = binding.pickerYear.value
        val month = binding.pickerMonth.value
        // Lunar months have at most 30 days; e.g. a solar 2023-02-31 reads back as 2023-02-28,
        // since YearMonth gives 28, and a lunar day 31 reads as 30.
        val day = if (lunar) minOf(binding.pickerDay.value, 30)
        else minOf(binding.pickerDay.value, YearMonth.of(year, month).lengthOfMonth())
        return intArrayOf(year, month, day, binding.pickerHour.value)
    }
}
