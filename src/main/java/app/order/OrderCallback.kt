/*
 * Receives the outcome of an order query: either the paid order's details or the exception that
 * ended it.
 */
package app.order

/**
 * 查询订单回调
 */
interface OrderCallback {
    fun onPaid(title: String?, orderNumber: String?, amount: Double?)
    fun onError(exception: Exception)
}
