/*
 * Sends the account-recovery requests to the user API's findAccount endpoints and reports the
 * answers to FindAccountView. sendCode and findAccount both go through post(). It appends the
 * endpoint name to the path, adds each parameter and hands on the data object only for a code-200
 * reply. Other replies and network errors end as a toast with their message.
 */
package permission

import app.device.ApiConfig
import callback.JsonCallback
import http.HttpClient
import okhttp3.Call
import org.json.JSONObject

class FindAccountPresenterImpl(private val view: FindAccountView) : FindAccountPresenter {

    override fun sendSmsCode(phone: String) = sendCode(phone, 1)

    override fun sendVoiceCode(phone: String) = sendCode(phone, 2)

    /** type 1: by SMS, 2: by a voice call. */
    private fun sendCode(phone: String, type: Int) {
        // When the reply has no data object or no code field, the view receives -9999.
        post("sendCode", mapOf("phone" to phone, "type" to type)) { data ->
            view.onCodeReceived(data?.optInt("code", -9999) ?: -9999)
        }
    }

    override fun findAccount(operatorTel: String, newTel: String, userName: String, idNumber: String, code: String, remarks: String) {
        // When data or resultCode is missing, the view gets 2, which it treats as an account that
        // could not be recovered, and it offers an appeal.
        post(
            "find",
            mapOf("operatorTel" to operatorTel, "newTel" to newTel, "userName" to userName, "idNumber" to idNumber,
                "verifyCode" to code, "remarks" to remarks)
        ) { data ->
            view.showErrorDialog(data?.optInt("resultCode", 2) ?: 2, data?.optString("msg"))
        }
    }

    private fun post(api: String, params: Map<String, Any>, onData: (JSONObject?) -> Unit) {
        val request = HttpClient.newRequest().post(ApiConfig.getZenvetiaApi(), "/userApi/api/bfUser/findAccount/$api")
        params.forEach { (k, v) -> request.addParam(k, v) }
        request.build().execute().enqueue(object : JsonCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) = view.showToast(e?.message)

            override fun onResponse(response: JSONObject?, id: Int) {
                if (response?.optInt("code") == 200) onData(response.optJSONObject("data")) else view.showToast(response?.optString("msg"))
            }
        })
    }
}
