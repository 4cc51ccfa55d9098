/*
 * Bridges OrderQuerier to an OrderView: each query's callback hides loading, then shows either the
 * paid order or a failure.
 */
package app.order

/**
 * 查询订单
 */
class OrderPresenterImpl(private var view: OrderView?) : OrderPresenter {
    private val querier: OrderQuerier = OrderQuerier()

    /**
     * Once detached, the safe calls below drop any query results that arrive later.
     */
    override fun detach() {
        this.view = null
    }

    override fun queryOrder(orderNumber: String) {
        querier.query(orderNumber, object : OrderCallback {
            override fun onPaid(title: String?, orderNumber: String?, amount: Double?) {
                view?.hideLoading()
                // Nulls become "" and 0.0 to fit the non-null OrderView signature.
                view?.showPaidOrder(title ?: "", orderNumber ?: "", amount ?: 0.0)
            }

            override fun onError(exception: Exception) {
                view?.hideLoading()
                view?.showFailure()
            }
        })
    }


}
