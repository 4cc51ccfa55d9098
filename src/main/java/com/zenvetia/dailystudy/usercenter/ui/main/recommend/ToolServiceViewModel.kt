package com.zenvetia.dailystudy.usercenter.ui.main.recommend

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.UserUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.mmkv.bean.ToolEntity
import com.zenvetia.calligraphy.mmkv.bean.ToolServiceEntity
import kotlinx.coroutines.launch
import network.ApiServiceFactory

/** The tool groups (tabId 0: the user's own tools) and the saving of the user's tool order. */
class ToolServiceViewModel : ViewModel() {
    private val api by lazy { ApiServiceFactory.create(RecommendApi::class.java) }

    private val toolServiceList = MutableLiveData<List<ToolServiceEntity>?>()
    private val loginState = MutableLiveData<Boolean>()

    fun getToolServiceList(): LiveData<List<ToolServiceEntity>?> = toolServiceList

    /** The login state the list was loaded for. */
    fun getLoginState(): MutableLiveData<Boolean>? = loginState

    fun loadToolList() {
        viewModelScope.launch {
            toolServiceList.value = try {
                api.allToolModel().takeIf { it.isSuccess }?.data
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    fun onLoginStateChanged() {
        loginState.value = UserUtils.isLogin(null)
        loadToolList()
    }

    /** Saves [tools] as the user's own tools, in this order, then reloads the list. */
    fun saveToolList(tools: List<ToolEntity>?) {
        val body = JsonObject().apply {
            add("toolIds", JsonArray().apply { tools.orEmpty().forEach { add(it.toolId) } })
        }
        viewModelScope.launch {
            try {
                api.saveToolUpdate(body)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            loadToolList()
        }
    }
}
