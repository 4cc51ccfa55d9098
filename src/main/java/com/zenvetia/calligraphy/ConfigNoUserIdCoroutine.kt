package com.zenvetia.calligraphy

import com.google.gson.JsonObject
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean

/**
 * Returns the loadConfigNoUserId response as is. It takes no force flag.
 */
suspend fun ConfigNoUserIdCoroutine(): RespDataJavaBean<JsonObject> {
    return SessionManager.loadConfigNoUserId()
}
