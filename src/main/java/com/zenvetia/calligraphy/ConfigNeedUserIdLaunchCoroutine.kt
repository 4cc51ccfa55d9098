/*
 * Suspends while SessionManager loads the config that needs a user id.
 */
package com.zenvetia.calligraphy

suspend fun ConfigNeedUserIdLaunchCoroutine(isForce: Boolean) {
    SessionManager.loadConfigNeedUserId(isForce)
}
