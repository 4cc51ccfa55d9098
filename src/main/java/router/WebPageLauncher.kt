package router

/**
 * Opens a URL in the app's browser (/app/ZenvetiaWebActivity, extras "url" and "title"):
 * `WebPageLauncher().url(u).title(t).launch()`. The setters and the start call go by the several
 * names the callers use (also imported as WebPageBuilder, WebPageRouter, WebRouteBuilder,
 * ShareBuilder and Builder).
 */
class WebPageLauncher {
    private var url: String? = null
    private var title: String? = null

    fun url(url: String?) = apply { this.url = url }
    fun setUrl(url: String?) = url(url)
    fun load(url: String?) = url(url)
    fun title(title: String?) = apply { this.title = title }
    fun setTitle(title: String?) = title(title)

    /** The browser shows its share button when the page offers something to share; this only keeps the chain. */
    fun showShare(show: Boolean) = this

    fun launch() {
        if (url.isNullOrEmpty()) return
        RouterHelper.getInstance().build("/app/ZenvetiaWebActivity")
            .withString("url", url)
            .withString("title", title)
            .navigation()
    }

    fun start() = launch()
    fun navigate() = launch()
    fun open() = launch()
}
