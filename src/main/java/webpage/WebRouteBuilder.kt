package webpage

import com.alibaba.android.arouter.launcher.ARouter

/** Opens a web page in the app's browser screen (route /app/ZenvetiaWebActivity, extras "url" and "title"). */
class WebRouteBuilder {
    private var title: String? = null
    private var url: String? = null

    fun setTitle(title: String?) = apply { this.title = title }

    fun setUrl(url: String?) = apply { this.url = url }

    fun navigate() {
        ARouter.getInstance().build("/app/ZenvetiaWebActivity")
            .withString("url", url)
            .withString("title", title)
            .navigation()
    }
}
