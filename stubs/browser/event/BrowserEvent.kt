// Stand-in for the browser SDK (sdk.browser.core): an event of the page for the native side.
package event

/** The event [name] with its [data] (JSON text, if any). */
data class BrowserEvent(val name: String, val data: String? = null)
