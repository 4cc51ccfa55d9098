package app.base

/** A screen a presenter reports to: it can take down its loading state. */
interface BaseView {
    fun hideLoading()
}
