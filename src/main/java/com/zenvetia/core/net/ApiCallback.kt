package com.zenvetia.core.net

/** The answer of an API call: its result, or why it failed. */
interface ApiCallback<T> {
    fun onSuccess(result: T)
    fun onFailure(e: Exception)
}
