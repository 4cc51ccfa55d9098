package router

import com.alibaba.android.arouter.launcher.ARouter

/** Opens a web page with a title in the app's browser (/app/ZenvetiaWebActivity). */
class WebPageLauncher {
    private var url: String? = null
    private var title: String? = null

    fun url(url: String?) = apply { this.url = url }
    fun setUrl(url: String?) = url(url)
    fun title(title: String?) = apply { this.title = title }
    fun setTitle(title: String?) = title(title)

    /** The browser shows its share button when the page offers something to share, so this only keeps the chain. */
    fun showShare(show: Boolean) = this

    fun load(url: String?) = url(url).launch()
    fun start() = launch()
    fun navigate() = launch()
    fun open() = launch()

    fun launch() {
        if (url.isNullOrEmpty()) return
        ARouter.getInstance().build("/app/ZenvetiaWebActivity").withString("url", url).withString("title", title).navigation()
    }
}
