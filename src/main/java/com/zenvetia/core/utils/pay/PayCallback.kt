package com.zenvetia.core.utils.pay

/** How a payment went: started in the channel's app, failed (with why), or succeeded. */
abstract class PayCallback {
    open fun onPayStarted() {}
    open fun onSuccess() {}
    open fun onFailure(status: String?) {}
    open fun onPayFailed(message: String?) = onFailure(message)
}
