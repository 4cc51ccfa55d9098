package com.zenvetia.dailystudy.usercenter.ui.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.dailystudy.usercenter.ui.main.mine.NotificationApi
import com.zenvetia.dailystudy.usercenter.ui.main.mine.NotificationBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.ApiServiceFactory
import user.UserManager

class NotificationSettingViewModel : ViewModel() {

    val api = ApiServiceFactory.create(NotificationApi::class.java)
    private val configListData = MutableLiveData<List<NotificationBean>>()
    val configList: LiveData<List<NotificationBean>>
        get() = configListData
    private val updatedBeanData = MutableLiveData<NotificationBean>()
    val updatedBean: LiveData<NotificationBean>
        get() = updatedBeanData

    /** 加载通知设置列表 */
    fun loadNotificationConfig() {
        // The request runs on the IO dispatcher, and postValue hands the result to main-thread
        // observers.
        viewModelScope.launch(Dispatchers.IO) {
            val params = JsonObject().apply {
                addProperty("userId", UserManager.getInstance().userId)
            }
            try {
                val response = api.fetchConfigList(params)
                // On failure configList never emits, so no switch listeners are attached.
                configListData.postValue(response.value)
            } catch (e: Exception) {
                // request failures are ignored
            }
        }
    }

    /** 更新通知项（开关切换时触发） */
    fun updateNotificationConfig(bean: NotificationBean?) {
        viewModelScope.launch(Dispatchers.IO) {
            val params = JsonObject().apply {
                addProperty("userId", UserManager.getInstance().userId)
                // A null bean adds a JSON null id.
                addProperty("id", bean?.id)
            }
            try {
                val response = api.updateConfig(params)
                // The reply's msgType is replaced with the toggled bean's, since the activity
                // picks the row by msgType. A null bean leaves a blank type that matches no row.
                // A refused toggle answers the bean as it was, which turns the switch back.
                updatedBeanData.postValue(response.value?.apply { msgType = bean?.msgType ?: "" } ?: bean)
            } catch (e: Exception) {
                // The setting did not change: the switch goes back to the bean as it was.
                updatedBeanData.postValue(bean)
            }
        }
    }
}
