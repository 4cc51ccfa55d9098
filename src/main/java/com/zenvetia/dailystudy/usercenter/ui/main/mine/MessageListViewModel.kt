/*
 * Loads the current user's message list off the main thread and exposes it as LiveData. The
 * activity calls getMessageList to fetch and observes getMessageListData for the results.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.dailystudy.usercenter.entity.MessageListEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.ApiServiceFactory
import user.UserManager

class MessageListViewModel : ViewModel() {
    val api: NotificationApi = ApiServiceFactory.create(NotificationApi::class.java)

    private val messageList = MutableLiveData<List<MessageListEntry>>()
    fun getMessageListData(): LiveData<List<MessageListEntry>> = messageList

    fun getMessageList() {
        // The work runs on the IO dispatcher, so results are published with postValue rather than
        // setValue.
        viewModelScope.launch(Dispatchers.IO) {
            val params = JsonObject().apply {
                addProperty("userId", UserManager.getInstance().getUserId())
            }

            try {
                val result = api.fetchMessageList(params)
                // A result that is unsuccessful or has null data posts nothing, so observers keep
                // the previous list.
                if (result.isSuccessDataNotNull) {
                    messageList.postValue(result.value)
                }
            } catch (e: Exception) {
                // A thrown exception posts an empty list, which the activity shows as its empty
                // view.
                messageList.postValue(mutableListOf())
            }
        }
    }
}
