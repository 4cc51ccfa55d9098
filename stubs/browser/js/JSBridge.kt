// Stand-in for the browser SDK (sdk.browser.core): the JS bridge, the native handlers of page events by name.
package js

import event.BrowserEvent

class JSBridge {
    private val handlers = HashMap<String, (BrowserEvent) -> Unit>()

    fun register(name: String, handler: (BrowserEvent) -> Unit) {
        handlers[name] = handler
    }

    /** Hands [event] to its handler; false when none is registered for it. */
    fun dispatch(event: BrowserEvent): Boolean {
        val handler = handlers[event.name] ?: return false
        handler(event)
        return true
    }
}
