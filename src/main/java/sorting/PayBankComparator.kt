package sorting

import com.zenvetia.core.bean.PayBankEntity

/** Orders the ways to pay: the chosen one first, then WeChat, Alipay, other channels, instalments last. */
class PayBankComparator : Comparator<PayBankEntity> {
    private fun rank(e: PayBankEntity) = when {
        e.isLoan == 1 -> 4
        e.defaultCheckFlag == 1 -> 0
        e.payMethodCode == "FM_WEIXIN" -> 1
        e.payMethodCode == "FM_ALIPAY" -> 2
        else -> 3
    }

    override fun compare(a: PayBankEntity, b: PayBankEntity) = rank(a).compareTo(rank(b))
}
