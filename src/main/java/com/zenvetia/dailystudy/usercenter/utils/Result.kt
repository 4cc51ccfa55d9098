package com.zenvetia.dailystudy.usercenter.utils

/** The outcome of an awaited call: its value, or the exception it ended with. */
class Result<out T> private constructor(val value: T?, val error: Exception?) {

    val isSuccess: Boolean get() = error == null

    companion object {
        fun <T> of(value: T): Result<T> = Result(value, null)

        fun <T> of(error: Exception): Result<T> = Result(null, error)
    }
}
