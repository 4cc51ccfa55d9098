/*
 * Loads login state through SessionManager, passing isForce through unchanged.
 */
package com.zenvetia.calligraphy

suspend fun ConfigNeedUserIdAsyncLoginCoroutine(isForce: Boolean) {
    SessionManager.loadLoginState(isForce)
}
