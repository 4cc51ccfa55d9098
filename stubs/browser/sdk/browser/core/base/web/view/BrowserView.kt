// Stand-in for the browser SDK that WDBrowser extends (sdk.browser.core): its page view, a plain WebView.
package sdk.browser.core.base.web.view

import android.content.Context
import android.webkit.WebView
import runtime.RuntimeManager

/** A WebView with JavaScript on, counted by the SDK's runtime while it lives. */
open class BrowserView(context: Context) : WebView(context) {
    init {
        @Suppress("SetJavaScriptEnabled")
        settings.javaScriptEnabled = true
        RuntimeManager.getInstance().attach()
    }
}
