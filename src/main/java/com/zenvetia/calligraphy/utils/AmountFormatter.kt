package com.zenvetia.calligraphy.utils

import app.util.AppContextHolder
import app.util.PriceFormatter
import com.zenvetia.appttstudy.R

/** Amounts and counts as shown on cards. */
object AmountFormatter {

    /** An amount with at most two decimals and no trailing zeros. */
    @JvmStatic
    fun format(amount: Number?): String = PriceFormatter.format(amount)

    @JvmStatic
    fun formatPriceNoUnit(amount: Number?): String = PriceFormatter.format(amount)

    /** A count; from 10000 on in units of 10000 with one decimal and "万" (12345 -> "1.2万"). */
    @JvmStatic
    fun formatCount(count: Number?): String {
        val value = count?.toLong() ?: 0L
        if (value < 10000) return value.toString()
        return AppContextHolder.getInstance().getString(R.string.utils_count_ten_thousand)
            .format(PriceFormatter.formatCompact(value / 10000.0))
    }
}
