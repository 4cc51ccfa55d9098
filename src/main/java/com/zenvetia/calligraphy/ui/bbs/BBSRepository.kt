package com.zenvetia.calligraphy.ui.bbs

import user.UserManager
import bbs.R
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.base.AppScopes
import com.zenvetia.core.netretrofit.bean.RespBase
import com.zenvetia.core.netretrofit.bean.RespJavaBeanError
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingSearchDataObject
import com.zenvetia.calligraphy.utils.PaintingParamsCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.ApiServiceFactory

/**
 * Network calls for the bbs screens. Each call runs on the IO dispatcher and returns a RespBase.
 * Any exception is turned into a RespJavaBeanError carrying the network error string, so callers
 * get an error result instead of a throw.
 */
class BBSRepository {
    //搜索作品
    suspend fun getSearchPaintingList(
        page: Int,
        pageSize: Int,
        opusCategory: String?,
        inputText: String?,
        opusContent: String?,
        opusTime: String?,
        opusAuthor: String?
    ): RespBase<PageResponseDataObject<PaintingSearchDataObject>> = withContext(Dispatchers.IO) {
        // The whole request is guarded, including building the body and creating the service, not
        // just the network call.
        try {
            val jsonObject = JsonObject()
            jsonObject.addProperty("brandId", PaintingParamsCache.defaultBrand)
            jsonObject.addProperty("pageNum", page)
            jsonObject.addProperty("pageSize", pageSize)
            // The user id is read from the signed-in user on every call, not stored.
            jsonObject.addProperty("userId", UserManager.current().userId)
            // A null or empty filter is left out of the body entirely rather than sent as an empty
            // string.
            if (!opusCategory.isNullOrEmpty()) {
                jsonObject.addProperty("opusCategory", opusCategory)
            }
            if (!inputText.isNullOrEmpty()) {
                jsonObject.addProperty("inputText", inputText)
            }
            if (!opusContent.isNullOrEmpty()) {
                jsonObject.addProperty("opusContent", opusContent)
            }
            if (!opusTime.isNullOrEmpty()) {
                jsonObject.addProperty("opusTime", opusTime)
            }
            if (!opusAuthor.isNullOrEmpty()) {
                jsonObject.addProperty("opusAuthor", opusAuthor)
            }
            val bbsService = ApiServiceFactory.provider.create(BbsApiService::class.java)
            return@withContext bbsService.getPaintingList(jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
            return@withContext RespJavaBeanError(
                AppScopes.application.getString(R.string.BBSRepository_string_network_error)
            )
        }
    }

    //取消关注用户
    suspend fun unFollowUser(userId: Int): RespBase<Boolean> = withContext(Dispatchers.IO) {
        try {
            val jsonObject = JsonObject()
            jsonObject.addProperty("userId", UserManager.current().userId)
            // The parameter is the user being unfollowed. The request's userId is the current
            // user.
            jsonObject.addProperty("cancelUserId", userId)
            jsonObject.addProperty("channelAppId", AppConfig2.appSource)
            val bbsService = ApiServiceFactory.provider.create(BbsApiService::class.java)
            return@withContext bbsService.cancelAttention(jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
            return@withContext RespJavaBeanError(
                AppScopes.application.getString(R.string.BBSRepository_string_network_error)
            )
        }
    }
}
