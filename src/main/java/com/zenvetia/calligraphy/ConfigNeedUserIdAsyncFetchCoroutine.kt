/*
 * Returns SessionManager's user info response; it is one of the grouped loads.
 */
package com.zenvetia.calligraphy

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean

suspend fun ConfigNeedUserIdAsyncFetchCoroutine(): RespDataJavaBean<JsonObject> {
    return SessionManager.loadUserInfo()
}
