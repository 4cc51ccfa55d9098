/*
 * Loads the chat page's group site ID, today's live course and an NPS survey, and exposes them as
 * LiveData. findSiteIdByImGroupId starts a chain: on success it caches the site and group IDs in
 * CacheStore, publishes the site ID, then calls getLivingRemind, whose reply is only cached. Each
 * request swallows failures, so observers only receive successful values.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.page.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.bean.CourseWarnBean
import com.zenvetia.core.netretrofit.bean.RespDataInnerJavaBeanError
import com.zenvetia.dailystudy.usercenter.ui.main.nps.NpsEntity
import network.ApiServiceFactory
import cache.CacheStore
import user.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MineViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Stays null until the first successful findSiteIdByImGroupId.
     */
    private val _siteIdByGroupId = MutableLiveData<Int?>()
    val siteIdByGroupId: LiveData<Int?> = _siteIdByGroupId

    /**
     * 根据群ID获取站点ID
     */
    fun findSiteIdByImGroupId(imGroupId: String) {
        viewModelScope.launch {
            // The network work runs on IO, and the coroutine then resumes on viewModelScope's main
            // dispatcher, as LiveData value assignment requires.
            val respDataJavaBean = withContext(Dispatchers.IO) {
                try {
                    val json = JsonObject()
                    json.addProperty("imGroupId", imGroupId)
                    val requestInterface =
                        ApiServiceFactory.create(MineInterface::class.java)
                    requestInterface.findSiteIdByImGroupId(json)
                } catch (e: java.lang.Exception) {
                    // Exceptions become an error bean, so the isSuccess check below sees a failure
                    // instead of the coroutine crashing.
                    RespDataInnerJavaBeanError<Int>("网络请求异常", e)
                }
            }

            // On failure nothing is cached or published, and no remind request follows.
            if (respDataJavaBean.isSuccess()) {
                CacheStore.getInstance()
                    .put("SiteIdByGroupId", respDataJavaBean.getValue())
                // Both keys are written on each success, which keeps the cached group ID paired
                // with the cached site ID.
                CacheStore.getInstance().put("GroupId", imGroupId)
                _siteIdByGroupId.value = respDataJavaBean.getValue()

                // The value may be null, in which case getLivingRemind leaves siteId out of its
                // body.
                getLivingRemind(respDataJavaBean.getValue())
            }
        }
    }

    /**
     * 直播提醒
     */
    fun getLivingRemind(siteId: Int?) {
        viewModelScope.launch {
            val respDataJavaBean = withContext(Dispatchers.IO) {
                try {
                    val json = JsonObject()
                    json.addProperty("userId", UserManager.getInstance().userId)
                    // For siteId 12 the body is {"userId": <current user>, "siteId": 12}; for a
                    // null siteId it holds only userId.
                    siteId?.let {
                        json.addProperty("siteId", it)
                    }
                    val requestInterface =
                        ApiServiceFactory.create(MineInterface::class.java)
                    requestInterface.livingRemind(json)
                } catch (e: java.lang.Exception) {
                    RespDataInnerJavaBeanError<LivingRemindBean>("网络请求异常", e)
                }
            }

            // Read this result from CacheStore under "LivingRemindEntity", since no LiveData
            // carries it.
            if (respDataJavaBean.isSuccess()) {
                CacheStore.getInstance().put("LivingRemindEntity", respDataJavaBean.getValue())
            }
        }
    }

    /** The class's live course of today, for the chat's "live now" button. */
    val courseWarn = MutableLiveData<CourseWarnBean?>()

    /** The NPS survey of the class, for the chat's service rating button. */
    val npsEntity = MutableLiveData<NpsEntity?>()

    fun getCourseStatus() {
        viewModelScope.launch {
            // Any thrown error yields null, and either null or an unsuccessful bean leaves
            // courseWarn unchanged.
            val result = runCatching {
                ApiServiceFactory.create(MineInterface::class.java).courseStatus(JsonObject())
            }.getOrNull()
            if (result?.isSuccess == true) courseWarn.value = result.value
        }
    }

    fun reqNpsData(roundId: Int) {
        viewModelScope.launch {
            val result = runCatching {
                // Sends {"roundId": 3} for roundId 3; a failure leaves npsEntity unchanged.
                ApiServiceFactory.create(MineInterface::class.java).reqNpsData(JsonObject().apply { addProperty("roundId", roundId) })
            }.getOrNull()
            if (result?.isSuccess == true) npsEntity.value = result.value
        }
    }
}
