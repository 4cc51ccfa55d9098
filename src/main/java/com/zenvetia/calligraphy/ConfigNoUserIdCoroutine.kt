/*
 * Returns SessionManager's response for the config load that needs no user id.
 */
package com.zenvetia.calligraphy

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean

suspend fun ConfigNoUserIdCoroutine(): RespDataJavaBean<JsonObject> {
    return SessionManager.loadConfigNoUserId()
}
