package payment

import android.content.Context
import com.zenvetia.core.bean.PaymentEntity

/** The cashier screen as its presenter drives it. */
interface PayView {
    val context: Context
    fun showContent()
    fun showError()
    fun hideContent()
    fun showPayInfo(viewEntity: PaymentEntity)
}
