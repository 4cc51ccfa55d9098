package com.zenvetia.dailystudy.usercenter.launching

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import app.device.ApiConfig
import callback.JsonCallback
import com.zenvetia.calligraphy.base.AppConfig2
import http.HttpClient
import okhttp3.Call
import org.json.JSONObject

/**
 * Sets the password of a phone whose SMS code was just checked (cipherReset). It signs nobody in:
 * the new password is used on the password login screen.
 */
class ResetPwdPresenter(private val view: ResetPwdView) {

    interface ResetPwdView {
        val lifecycleScope: LifecycleCoroutineScope
        fun getContext(): Context
        fun onResetFailed(msg: String?)
        fun onResetSuccess()
        fun setPwdOk()
        fun setPasswordForNewAccount()
        fun navigateToWxPhoneBinding()
        fun onAuthSuccess()
    }

    /** Forgotten password: the screen then offers the login. */
    fun resetPassword(phone: String, password: String) = cipherReset(phone, password) { view.onResetSuccess() }

    /** First password of an account. */
    fun setPassword(phone: String, password: String) = cipherReset(phone, password) { view.setPwdOk() }

    private fun cipherReset(phone: String, password: String, onDone: () -> Unit) {
        val prefix = if (AppConfig2.isSiteApp()) "uc" else "api"
        HttpClient.newRequest()
            .post(ApiConfig.getZenvetiaApi(), "/userApi/$prefix/bfUser/login/cipherReset")
            .addParam("phone", phone)
            .addParam("newPassWord", password)
            .addParam("isInternal", 1)
            .addParam("isNeedCheckUser", false)
            .build()
            .execute()
            .enqueue(object : JsonCallback() {
                override fun onError(call: Call?, e: Exception?, id: Int) = view.onResetFailed(null)

                override fun onResponse(response: JSONObject?, id: Int) {
                    if (response?.optInt("code") == 200) onDone() else view.onResetFailed(response?.optString("msg"))
                }
            })
    }
}
