// Stand-in for the browser SDK (sdk.browser.core): told when a browser view has loaded a page.
package callback

fun interface LoadCallback {
    fun onLoaded(url: String?)
}
