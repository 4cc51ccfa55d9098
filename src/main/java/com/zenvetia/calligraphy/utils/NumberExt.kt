@file:JvmName("NumberExt")

package com.zenvetia.calligraphy.utils

import app.util.AppContextHolder
import app.util.PriceFormatter
import com.zenvetia.appttstudy.R

/** A count; from 10000 on in units of 10000 with one decimal (12345 -> "1.2万"). */
fun Number.formatCount(): String = AmountFormatter.formatCount(this)

fun Number.formatSignUpCount(): String = AmountFormatter.formatCount(this)

/** The number with two decimals, or with trailing zeros removed when [stripZero]. */
fun Number.formatNumber(stripZero: Boolean = false): String =
    if (stripZero) PriceFormatter.format(this) else String.format(java.util.Locale.US, "%.2f", toDouble())

/** A gold coin count, with its unit when [withUnit]. */
fun Number.formatGoldCount(withUnit: Boolean = false): String {
    val count = formatCount()
    return if (withUnit) AppContextHolder.getInstance().getString(R.string.utils_gold_count).format(count) else count
}

/** An amount as price text: two decimals at most, no trailing zeros; null reads "0". */
fun Number?.toPriceText(): String = PriceFormatter.format(this)
