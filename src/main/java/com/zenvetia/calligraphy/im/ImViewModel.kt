/*
 * Gives the IM screens their data and actions. It sends a group name-card update, loads a teacher
 * list into LiveData and then starts a session load. It also passes the conversation LiveData and
 * single-conversation lookups straight through from ImServiceManager.instance. Network calls go
 * through an ImApi built by ApiServiceFactory, and a failed call never reaches the UI as an
 * exception.
 */
package com.zenvetia.calligraphy.im

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import calligraphy.R
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.app
import com.zenvetia.core.netretrofit.bean.RespDataJsonObjError
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.zenvetia.im.entity.TeacherListEntity
import com.zenvetia.im.service.ImServiceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiServiceFactory

class ImViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * 重置群名片
     */
    fun updateUserNameCard(imGroupId: String, isVip: Boolean) {
        // The request runs in viewModelScope on the IO dispatcher, so it is cancelled when the
        // ViewModel is cleared and stays off the main thread.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    // The request body is a plain JSON object with the two keys the endpoint
                    // reads, and isVip is sent as a JSON boolean.
                    val jsonObject = JsonObject().apply {
                        addProperty("imGroupId", imGroupId)
                        addProperty("isVip", isVip)
                    }
                    val api = ApiServiceFactory.instance.create(ImApi::class.java)
                    api.updateUserNameCard(jsonObject)
                } catch (e: Exception) {
                    RespDataJsonObjError(
                        app
                            .getString(R.string.ImViewModel_string_network_error), e
                    )

                }

            }
        }
    }


    /**
     * This is the writable source behind teacherList, and only loadTeacherList sets it.
     */
    private val teacherListData = MutableLiveData<MutableList<TeacherListEntity>>()

    /** The head teachers of the user's classes; empty when none or the request failed. */
    val teacherList: LiveData<MutableList<TeacherListEntity>> get() = teacherListData

    fun loadTeacherList() {
        viewModelScope.launch {
            // runCatching turns any thrown request error into a null result.
            val result = runCatching {
                ApiServiceFactory.instance.create(ImApi::class.java).getTeacherList(JsonObject())
            }.getOrNull()
            // A failed request or a null value both publish an empty list, which replaces any
            // earlier list. Setting value directly works because viewModelScope launches on the
            // main dispatcher.
            teacherListData.value = result?.value.orEmpty().toMutableList()
            // Sessions are loaded only after the teacher list is published, and they load even
            // when the teacher request failed.
            ImServiceManager.instance.loadSessions()
        }
    }

    /** The IM conversations as loaded, and each later change of them. */
    fun getSessions(): LiveData<List<ConversationInfo>> = ImServiceManager.instance.sessions

    fun getSessionSnapshots(): LiveData<List<ConversationInfo>> = ImServiceManager.instance.snapshots

    fun getSessionByUserId(imUserId: String): ConversationInfo? = ImServiceManager.instance.getSession(imUserId)
}
