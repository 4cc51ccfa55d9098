package app.util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Money and count text: at most two decimals (one for [formatCompact]), without trailing zeros,
 * so 12.50 reads "12.5" and 12.00 reads "12". A null amount reads "0".
 */
object PriceFormatter {

    @JvmStatic
    fun format(amount: Number?): String = strip(amount, 2)

    @JvmStatic
    fun format(amount: String?): String = strip(amount?.toBigDecimalOrNull(), 2)

    @JvmStatic
    fun formatPrice(amount: Number?): String = strip(amount, 2)

    @JvmStatic
    fun formatPrice(amount: String?): String = strip(amount?.toBigDecimalOrNull(), 2)

    @JvmStatic
    fun formatPriceText(amount: Number?): String = strip(amount, 2)

    @JvmStatic
    fun formatPriceText(amount: String?): String = strip(amount?.toBigDecimalOrNull(), 2)

    /** One decimal at most, for counts already divided into larger units (e.g. 1.25 -> "1.3"). */
    @JvmStatic
    fun formatCompact(value: Number?): String = strip(value, 1)

    internal fun strip(value: Number?, scale: Int): String {
        val decimal = when (value) {
            null -> BigDecimal.ZERO
            is BigDecimal -> value
            is Float -> BigDecimal(value.toString())
            is Double -> BigDecimal(value.toString())
            else -> BigDecimal(value.toLong())
        }
        val result = decimal.setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros()
        return if (result.signum() == 0) "0" else result.toPlainString()
    }
}
