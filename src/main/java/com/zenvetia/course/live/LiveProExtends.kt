/*
 * Fetches a download URL bean and a token from the server. requestDownloadUrl makes a
 * callback-style GET and passes the parsed bean to success. requestToken posts the user, round and
 * room ids through TokenApi inside a coroutine and passes back the token or null. The two requests
 * share only the lazily created api.
 */
package com.zenvetia.course.live

import user.UserManager
import network.ApiServiceFactory
import com.zenvetia.core.netretrofit.bean.RespDataJavaBeanError
import com.zenvetia.core.bean.ZenvetiaProDownloadUrlBean
import app.util.AppContextHolder
import com.zenvetia.calligraphy.base.AppConfig2
import app.util.JsonUtils
import app.util.ToastUtils
import callback.JsonCallback
import http.HttpClient
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Call
import org.json.JSONObject

object LiveProExtends {
    /**
     * The service is built on the first requestToken call, not when the object loads.
     */
    private val api : TokenApi by lazy { ApiServiceFactory.create(TokenApi::class.java) }

    @JvmStatic
    fun requestDownloadUrl(authorization : String?,success: (bean: ZenvetiaProDownloadUrlBean?) -> Unit) {
        HttpClient.get().url(AppConfig2.host("https://xlive.example/v1/api/vod/download/hls"))
            .addHeader("Authorization",authorization ?: "")
            .build().execute(object : JsonCallback() {
                override fun onError(call: Call?, e: Exception?, id: Int) {
                    // On a network error success is not called; the error message is shown as a
                    // toast instead.
                    e?.printStackTrace()
                    e?.message?.let { ToastUtils.show(AppContextHolder.getInstance().getContext(),it) }
                }

                override fun onResponse(response: JSONObject?, id: Int) {
                    // Only code 1 counts as success. Any other code shows the server msg as a
                    // toast, and success is never invoked.
                    if (response?.optInt("code") == 1){
                        val d = JsonUtils.fromJson(response?.optString("data"),ZenvetiaProDownloadUrlBean::class.java)
                        success(d)
                    }else {
                        val msg = response?.optString("msg")
                        msg?.let { ToastUtils.show(AppContextHolder.getInstance().getContext(),it) }
                    }
                }

            })
    }

    fun requestToken(roundId : Int,roomId : Int,success: (token: String?) -> Unit) {
        // Runs on GlobalScope, so success is called on a background coroutine thread, not the
        // caller's, and nothing cancels the work.
        GlobalScope.launch {
            val jsonObject = JSONObject()
            jsonObject.put("userId", UserManager.getInstance().getUserId())
            jsonObject.put("roundId", roundId)
            jsonObject.put("videoSourcePro",roomId)
            val bean = try {
                api.fetchToken(jsonObject)
            }catch (e : Exception){
                e.printStackTrace()
                // A thrown exception becomes an error bean, so the failure falls through to
                // success(null) below.
                RespDataJavaBeanError<JWTDataObject>("get system time failed")
            }
            if (bean.isSuccessDataNotNull()){
                val value = bean.value
                success(value?.token)
            }else {
                success(null)
            }
        }
    }
}
