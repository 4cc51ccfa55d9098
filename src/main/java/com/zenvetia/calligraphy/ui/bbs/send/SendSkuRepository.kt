package com.zenvetia.calligraphy.ui.bbs.send

import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppScopes
import com.zenvetia.calligraphy.ui.bbs.send.bean.SkuBean
import com.zenvetia.core.netretrofit.bean.RespBase
import com.zenvetia.core.netretrofit.bean.RespJavaBeanError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.ApiServiceFactory

/** The SKUs one may post to and the post categories (task types) of each. */
class SendSkuRepository {
    /** Categories of the SKUs the user may post to for post [type] (1 homework, 2 friends circle, 3 topic). */
    suspend fun getSkuCategories(type: Int): RespBase<List<SkuBean>> = withContext(Dispatchers.IO) {
        try {
            ApiServiceFactory.create(SendApi::class.java).selectTypeListBySku(JsonObject().apply { addProperty("type", type) })
        } catch (e: Exception) {
            e.printStackTrace()
            RespJavaBeanError(AppScopes.application.getString(bbs.R.string.BBSRepository_string_network_error))
        }
    }
}
