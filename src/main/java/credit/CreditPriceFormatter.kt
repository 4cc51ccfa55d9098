package credit

import java.math.BigDecimal

/** The part of a price payable with credits: "积分抵¥9.9". */
object CreditPriceFormatter {
    fun formatCreditPrice(price: Double?): String =
        "积分抵¥" + BigDecimal.valueOf(price ?: 0.0).stripTrailingZeros().toPlainString()
}
