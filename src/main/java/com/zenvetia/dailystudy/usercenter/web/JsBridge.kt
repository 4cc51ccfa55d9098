package com.zenvetia.dailystudy.usercenter.web

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.zenvetia.calligraphy.utils.pay.PayLauncher
import org.json.JSONObject

/**
 * The page's `JSBridge` object: what an H5 page asks of the browser screen. Calls arrive on the
 * WebView's JavaScript thread and are handed to the screen ([host]) on its UI thread. Answers go
 * back by calling the page's function that the call named ([invokeCallback]).
 */
class JsBridge(private val host: WebViewCallback, private val webView: WebView) {

    private fun ui(action: () -> Unit) = host.runOnUiThread { action() }

    private fun json(text: String?): JSONObject? = try {
        if (text.isNullOrEmpty()) null else JSONObject(text)
    } catch (e: Exception) {
        null
    }

    @JavascriptInterface
    fun setTitle(title: String?) = ui { host.setPageTitle(title) }

    /** {"title","content","pic","webpageUrl"}: what the share button shares. */
    @JavascriptInterface
    fun setShareInfo(info: String?) = ui { json(info)?.let { host.handleJsonMessage(it) } }

    /** The page's settings, e.g. {"share":1} shows the share button. */
    @JavascriptInterface
    fun setPageConfig(config: String?) = ui { host.handlePayload(json(config)) }

    @JavascriptInterface
    fun showShareButton(show: Boolean) = host.setLoading(show)

    @JavascriptInterface
    fun setShareImage(url: String?) = ui { host.showMessage(url) }

    /**
     * Saves a picture or shares it to WeChat: {"share_type": "save_pic" | "wechat_share" |
     * "timeline_share", "pic", "succeedCallback", "failedCallback"}; storage access is asked first.
     */
    @JavascriptInterface
    fun saveImage(request: String?) = ui {
        json(request)?.let { host.handleCallbackPayload(it, it.optString("succeedCallback"), it.optString("failedCallback")) }
    }

    /**
     * WeChat pay of an order the page made: {"partnerId","prepayId","packageValue","nonceStr",
     * "timeStamp","sign","succeedCallback","failedCallback", "action" ("goToWXPay" or
     * "goToWXPay_ZhouYi" with "productId")}. The result comes back to the screen as a pay result
     * (BasePayActivity), which answers the page.
     */
    @JavascriptInterface
    fun pay(order: String?) = ui {
        val o = json(order) ?: return@ui
        val ext = JSONObject()
            .put("action", o.optString("action", "goToWXPay"))
            .put("succeedCallback", o.optString("succeedCallback"))
            .put("failedCallback", o.optString("failedCallback"))
            .put("productId", o.optInt("productId"))
        PayLauncher.toPay(
            webView.context, o.optString("partnerId"), o.optString("prepayId"), o.optString("packageValue"),
            o.optString("nonceStr"), o.optString("timeStamp"), o.optString("sign"), ext.toString()
        )
    }

    @JavascriptInterface
    fun setUploadState(uploading: Boolean, succeedCallback: String?, failedCallback: String?) =
        ui { host.setUploadState(uploading, succeedCallback, failedCallback) }

    @JavascriptInterface
    fun getCurrentUrl(): String? = host.currentUrl

    @JavascriptInterface
    fun hideCloseButton() = ui { host.closePage() }

    @JavascriptInterface
    fun hideBackButton() = ui { host.reloadPage() }

    @JavascriptInterface
    fun closeWindow() = ui { host.onPageFinished2() }

    companion object {
        /** Calls the page's function [name] if the page has one. */
        @JvmStatic
        fun invokeCallback(webView: WebView?, name: String?) = call(webView, name, "")

        /** Calls the page's function [name] with the string [arg]. */
        @JvmStatic
        fun invokeCallbackWithArg(webView: WebView?, name: String?, arg: String?) = call(webView, name, JSONObject.quote(arg ?: ""))

        private fun call(webView: WebView?, name: String?, args: String) {
            if (webView == null || name.isNullOrEmpty()) return
            webView.post { webView.loadUrl("javascript:typeof $name === 'function' && $name($args)") }
        }
    }
}
