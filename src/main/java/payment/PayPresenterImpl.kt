/*
 * Posts an order number to the trade service's checkout and cancel endpoints, then turns the rs
 * envelope's resultMessage into a PaymentEntity for the view. Both calls share request(). It
 * stores each entity it parses in payment, so the amount getters report the latest successful
 * answer, and 0.0 before there is one.
 */
package payment

import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.core.bean.PaymentEntity
import com.zenvetia.core.net.UrlConfig
import http.HttpClient
import http.RequestOptions
import network.ApiServiceFactory
import okhttp3.Call
import org.json.JSONObject

/** The cashier's presenter: reads the trade service's checkout of an order (legacy rs envelope). */
class PayPresenterImpl(private val view: PayView) : PayPresenter {

    private var payment: PaymentEntity? = null

    override fun loadPayInfo(orderId: String) = request("/tradeApi/trade/loadCheckout", orderId) { entity ->
        if (entity == null) {
            view.showError()
        } else {
            view.showContent()
            view.showPayInfo(entity)
        }
    }

    /** Cancels the order; the screen hears of it only when the order's state changed. */
    override fun cancelOrder(orderId: String) {
        // The status has to be read before the request starts. request() overwrites payment with
        // the new entity before it calls done, so reading it inside the callback would always give
        // the new status and no change would ever be seen.
        val before = payment?.paymentStatus
        request("/tradeApi/trade/cancelOrder", orderId) { entity ->
            if (entity != null && entity.paymentStatus != before) view.showPayInfo(entity)
        }
    }

    override fun getTotalAmount() = payment?.totalAmount ?: 0.0
    override fun getPaidAmount() = payment?.paidAmount ?: 0.0
    override fun getUnpaidAmount() = payment?.waitPaidAmount ?: 0.0

    private fun request(path: String, orderId: String, done: (PaymentEntity?) -> Unit) {
        HttpClient.create()
            .url(UrlConfig.getApiUrl(), path).post()
            .param("orderNumber", orderId)
            .param("termType", "mobileApp")
            .param("extraInfo", "APP_LOAN")
            .param("appId", AppConfig2.getWxAppKeyRelease())
            .contentType(RequestOptions.BodyType.CommonType)
            .build()
            .enqueue(object : callback.JsonCallback() {
                override fun onResponse(response: JSONObject?, id: Int) {
                    // A null response, an rs other than 1 or a missing resultMessage each give
                    // null, which loadPayInfo shows as an error.
                    val data = response?.takeIf { it.optInt("rs") == 1 }?.optJSONObject("resultMessage")
                    val entity = data?.let { ApiServiceFactory.gson.fromJson(it.toString(), PaymentEntity::class.java) }
                    // A failed request keeps the amounts loaded earlier.
                    if (entity != null) payment = entity
                    done(entity)
                }

                override fun onError(call: Call, e: Exception, id: Int) = done(null)
            })
    }
}
