package com.zenvetia.calligraphy.user

/** The outcome of a payment, posted on the event bus when the pay channel reports back. */
class PayResult {
    var result: Boolean = false
}
