/*
 * Starts the login, user info, id list and VIP loads concurrently in the caller's scope and
 * suspends until all four finish; awaitAll fails if any one fails.
 */
package com.zenvetia.calligraphy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun CoroutineScope.ConfigNeedUserIdAsyncGroupCoroutine(isForce: Boolean) =
    arrayListOf(
        async {
            ConfigNeedUserIdAsyncLoginCoroutine(isForce)
        },
        async {
            ConfigNeedUserIdAsyncFetchCoroutine()
        },
        async {
            ConfigNeedUserIdAsyncListCoroutine()
        },
        async {
            ConfigNeedUserIdAsyncVipCoroutine(isForce)
        }
    ).awaitAll()
