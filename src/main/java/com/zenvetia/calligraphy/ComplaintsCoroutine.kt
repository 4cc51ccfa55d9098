package com.zenvetia.calligraphy

import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.app
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBeanError
import network.ApiServiceFactory
import resources.R
import cache.CacheStore
import kotlin.coroutines.cancellation.CancellationException

suspend fun ComplaintsCoroutine(): RespDataJavaBean<JsonObject> {

    val jsonObject = JsonObject()
    jsonObject.addProperty("keyName", "APP_BASE_DATA")

    // Any exception from the request other than cancellation becomes a RespDataJavaBeanError carrying the localized
    // network-error message, so callers get a result instead of a throw.
    return try {
        val userApiService = ApiServiceFactory.getApiService(UserApi::class.java)
        val baseData = userApiService.getBaseData(jsonObject)
        if (baseData.isSuccessDataNotNull) {
            // The data is cached as its string form under user_complaint_key. Failed responses
            // leave the cached value untouched.
            val uploadJson = "${baseData.data}"
            CacheStore.putStr(
                "user_complaint_key", uploadJson
            )
        }
        baseData
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        error.printStackTrace()
        val errorMsg =
            app.getString(R.string.CommonConfigManager_string_network_error)
        RespDataJavaBeanError(errorMsg)
    }
}
