package com.zenvetia.calligraphy.user

/** The outcome of a payment, posted on the event bus by the pay entry: true when paid. */
class PayResult {
    var result: Boolean = false
}
