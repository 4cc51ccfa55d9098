// Stand-in for the browser SDK (sdk.browser.core): the bridge between a browser view's page and the app.
package bridge

import android.content.Context
import event.BrowserEvent
import js.JSBridge

class WebBridge(val context: Context) {
    @JvmField
    val jsBridge = JSBridge()

    /** True when a handler took the event. */
    fun handle(event: BrowserEvent): Boolean = jsBridge.dispatch(event)
}
