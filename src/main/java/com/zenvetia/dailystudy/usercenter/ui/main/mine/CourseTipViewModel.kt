/*
 * Loads paged message lists from NotificationApi into LiveData. Course reminders and every other
 * message kind share one loader that posts a CourseTipEntry, while recall messages use their own
 * endpoint and entity. Every request body carries userId, msgType, pageNum and a page size of 20.
 * Each load call starts its own coroutine in viewModelScope, so overlapping requests set their
 * LiveData in the order they finish.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.dailystudy.usercenter.entity.CourseTipEntry
import com.zenvetia.dailystudy.usercenter.entity.RecallMsgEntity
import kotlinx.coroutines.launch
import network.ApiServiceFactory
import user.UserManager

/**
 * Pages of the message centre's lists: course reminders (loadCourseTips), system / activity /
 * knowledge messages (loadPage) and the daily recall messages (requestRecallMsg). A failed request
 * hands on an empty page, so the screen stops refreshing and shows what it has.
 */
class CourseTipViewModel : ViewModel() {

    /**
     * Created when the view model is built, not lazily.
     */
    private val api = ApiServiceFactory.create(NotificationApi::class.java)

    /**
     * Course reminders get their own target so they can be observed apart from other kinds, though
     * both use getMessagePage.
     */
    private val courseTips = MutableLiveData<CourseTipEntry>()
    private val entriesData = MutableLiveData<CourseTipEntry>()
    private val recallData = MutableLiveData<RecallMsgEntity>()

    val entries: LiveData<CourseTipEntry> get() = entriesData
    val recallMsgData: LiveData<RecallMsgEntity> get() = recallData

    fun getCourseTipData(): LiveData<CourseTipEntry> = courseTips

    fun loadCourseTips(page: Int) = loadInto(courseTips, page, "CLASS_REMIND")

    fun loadPage(page: Int, msgType: String?) = loadInto(entriesData, page, msgType)

    fun requestRecallMsg(page: Int) {
        viewModelScope.launch {
            val result = runCatching { api.getRecallMessages(pageParams(page, "DAILYRECALL")) }.getOrNull()
            // The fallback keeps the requested page number and marks it last; for example, a
            // failed page 3 posts pageNum 3 with isLastPage true.
            recallData.value = result?.takeIf { it.isSuccess }?.value ?: RecallMsgEntity(pageNum = page, isLastPage = true)
        }
    }

    private fun loadInto(target: MutableLiveData<CourseTipEntry>, page: Int, msgType: String?) {
        viewModelScope.launch {
            // An exception becomes null here, the same as a non-success response.
            val result = runCatching { api.getMessagePage(pageParams(page, msgType)) }.getOrNull()
            target.value = result?.takeIf { it.isSuccess }?.value ?: CourseTipEntry()
        }
    }

    private fun pageParams(page: Int, msgType: String?) = JsonObject().apply {
        addProperty("userId", UserManager.getInstance().getUserId())
        // A null msgType is written into the body as JSON null.
        addProperty("msgType", msgType)
        addProperty("pageNum", page)
        addProperty("pageSize", PAGE_SIZE)
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
