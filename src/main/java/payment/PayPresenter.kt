package payment

/** Loads an order's cashier info and cancels the order; knows the amounts last loaded. */
interface PayPresenter {
    fun loadPayInfo(orderId: String)
    fun cancelOrder(orderId: String)
    fun getTotalAmount(): Double
    fun getPaidAmount(): Double
    fun getUnpaidAmount(): Double
}
