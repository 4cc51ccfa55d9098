/*
 * Awaits the deferred and wraps its value or a thrown Exception into Result.
 */
package com.zenvetia.dailystudy.usercenter.utils

import kotlinx.coroutines.Deferred

suspend fun <T> Deferred<T>.awaitOrError(): Result<T> {
    return try {
        Result.of(await())
    } catch (e: java.lang.Exception) {
        Result.of(e)
    }
}
