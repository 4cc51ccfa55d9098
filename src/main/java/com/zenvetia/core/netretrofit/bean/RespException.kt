package com.zenvetia.core.netretrofit.bean

/** An envelope made on the client for a failed request: it carries the cause. */
interface RespException {
    fun getException(): Throwable?
}
