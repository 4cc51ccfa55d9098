package com.zenvetia.dailystudy.im.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.im.ImApi
import com.zenvetia.im.entity.ComplaintItemEntity
import kotlinx.coroutines.launch
import network.ApiServiceFactory

/** The complaint form of a class group or a live room: its reasons, and filing one. */
class LivePlayViewModel : ViewModel() {

    private val api = ApiServiceFactory.create(ImApi::class.java)
    private val items = MutableLiveData<List<ComplaintItemEntity>?>()
    private val submitted = MutableLiveData<Boolean>()

    fun complaintItems(): LiveData<List<ComplaintItemEntity>?> = items

    /** true once the complaint was filed, false when filing failed. */
    fun submitResult(): LiveData<Boolean> = submitted

    fun loadComplaintItems() {
        viewModelScope.launch {
            items.value = runCatching { api.getComplaintItems(JsonObject()) }.getOrNull()?.takeIf { it.isSuccess }?.value
        }
    }

    /** Files a complaint for reason [itemId]; [source] is GROUP or LIVINGROOM. */
    fun submitComplaint(itemId: Int, content: String, source: String, liveId: Int) {
        viewModelScope.launch {
            val body = JsonObject().apply {
                addProperty("itemId", itemId)
                addProperty("content", content)
                addProperty("source", source)
                addProperty("liveId", liveId)
            }
            submitted.value = runCatching { api.submitComplaint(body) }.getOrNull()?.isSuccess == true
        }
    }
}
