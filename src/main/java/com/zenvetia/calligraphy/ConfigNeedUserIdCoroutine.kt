/*
 * Launches the user-id config load in the receiver scope, returning its Job.
 */
package com.zenvetia.calligraphy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.ConfigNeedUserIdCoroutine(isForce: Boolean) = launch {
    ConfigNeedUserIdLaunchCoroutine(isForce)
}
