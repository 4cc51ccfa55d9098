/*
 * Presenter contract: start an order query by its number, and detach the view when it goes away.
 */
package app.order

/**
 * 查询订单
 */
interface OrderPresenter {
    fun queryOrder(orderNumber: String)
    fun detach()
}
