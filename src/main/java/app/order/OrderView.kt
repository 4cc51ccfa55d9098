/*
 * Screen contract for order results: show a paid order's title, number and amount, or show a
 * failure.
 */
package app.order

import app.base.BaseView

/**
 * 查询订单
 */
interface OrderView : BaseView {
    fun showPaidOrder(title: String, orderNumber: String, amount: Double)
    fun showFailure()
}
