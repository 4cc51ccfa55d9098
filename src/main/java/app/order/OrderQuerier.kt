/*
 * Queries an order by its number over HTTP and turns the JSON reply into OrderCallback calls.
 * query builds and sends the request, and OrderQueryCallback parses the body with Gson into
 * OrderDetailEntity, reporting onPaid for a paid order or onError otherwise.
 */
package app.order

import http.HttpClient
import http.RequestOptions
import callback.JsonCallback
import com.google.gson.Gson
import com.zenvetia.core.net.UrlConfig
import com.zenvetia.mall.entity.OrderDetailEntity
import okhttp3.Call
import org.json.JSONObject

class OrderQuerier {

    class OrderQueryCallback(private val callBack: OrderCallback) : JsonCallback() {
        /**
         * A null body calls neither callback method, so the caller hears nothing back.
         */
        override fun onResponse(json: JSONObject?, id: Int) {
            if (json != null) {
                val orderEntity = Gson().fromJson(
                    json.toString(),
                    OrderDetailEntity::class.java
                )
                // The match is case-sensitive: "paid" or any other status goes to onError with the
                // entity's error message.
                if (orderEntity.getOrderStatus().equals("PAID", ignoreCase = false)) {
                    val details: List<OrderDetailEntity.OrderChild?>? =
                        orderEntity.getOrderDetails()
                    var detail: OrderDetailEntity.OrderChild? = null
                    if (details != null && details.isNotEmpty()) {
                        detail = details[0]
                    }
                    // Only the first detail's title is reported; with no details, or a null first
                    // detail, a paid order produces no callback at all.
                    if (detail != null) {
                        callBack.onPaid(detail.getItemTitle(), orderEntity.getOrderNumber(), orderEntity.getPaidupAmount())
                    }
                } else {
                    callBack.onError(Exception(orderEntity.getErrorMsg()))
                }
            }
        }

        override fun onError(call: Call, exception: Exception, id: Int) {
            callBack.onError(exception)
        }
    }

    fun query(orderNumber: String, callBack: OrderCallback) {
        // The request carries a changeGatewayApi header joining the app server URL and the data
        // URL with a semicolon, plus the order number as a parameter.
        HttpClient.request()
            .url(
                UrlConfig.getZenvetiaApi(),
                "/ylUserApi/trade/queryOrderByOrderNumberV2"
            )
            .commonHeaders()
            .header("changeGatewayApi", UrlConfig.getAppServerUrl() + ";" + UrlConfig.getDataUrl())
            .param("orderNumber", orderNumber)
            .commonParams()
            .contentType(RequestOptions.BodyType.CommonType)
            .build()
            .execute(OrderQueryCallback(callBack))
    }

}
