package com.zenvetia.core.net

/** The answer of a request: its result, or why it failed. */
interface RequestCallback<T> {
    fun onSuccess(result: T)
    fun onError(e: Exception)
}
