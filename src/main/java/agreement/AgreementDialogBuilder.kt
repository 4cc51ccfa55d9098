package agreement

import router.RouterHelper

/** Opens an agreement page (title and address) in the app's web page. */
class AgreementDialogBuilder {
    private var title: String? = null
    private var url: String? = null

    fun setTitle(title: String) = apply { this.title = title }

    fun setUrl(url: String) = apply { this.url = url }

    fun show() {
        RouterHelper.getInstance().build("/app/ZenvetiaWebActivity")
            .withString("url", url)
            .withString("title", title)
            .navigation()
    }
}
