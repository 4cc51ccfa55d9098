/*
 * Loads an activity's detail, a list of check-in activities and group-join results from the
 * activity API, and exposes each as read-only LiveData. Each public load method builds a JSON
 * body, launches in viewModelScope, and awaits a private request helper that moves to the IO
 * dispatcher. It then stores the converted result back on the main thread. The request helpers
 * turn any thrown exception into an error response instead of letting it propagate. signActivity
 * works differently: callers suspend on it directly and receive the raw response, with no LiveData
 * involved.
 */
package com.zenvetia.dailystudy.usercenter.act

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBeanError
import com.zenvetia.calligraphy.ui.bbs.column.bean.ColumnZanBean
import com.zenvetia.calligraphy.utils.toApiResult
import com.zenvetia.dailystudy.usercenter.act.bean.CheckInActInfoBean
import com.zenvetia.dailystudy.usercenter.entity.RecommendActInfoBean
import result.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import user.UserManager
import network.ApiServiceFactory

class ActPageViewModel : ViewModel() {

    companion object {
    }

    /**
     * Each mutable holder stays private and is handed out only as LiveData through its get...Data
     * accessor, so observers cannot write values.
     */
    private val joinGroupData = MutableLiveData<ApiResult<String>>()
    private val actDetailData = MutableLiveData<ApiResult<RecommendActInfoBean>>()

    private val activityListData = MutableLiveData<ApiResult<List<CheckInActInfoBean>>>()
    private val zanData = MutableLiveData<ApiResult<ColumnZanBean>>()

    /**
     * Creates the API service on each call on the IO dispatcher; a network or parsing exception is
     * printed and returned as an error bean carrying a fixed message and the exception, so the
     * caller gets a response object rather than a throw.
     */
    private suspend fun reqActDetail(
        params: JsonObject
    ): RespDataJavaBean<RecommendActInfoBean> =
        withContext(Dispatchers.IO) {
            try {
                ApiServiceFactory.instance.create(ActivityApi::class.java)
                    .getActivityDetail(params)
            } catch (e: Exception) {
                e.printStackTrace()
                RespDataJavaBeanError("网络请求异常", e)
            }
        }

    private suspend fun reqActivityList(
        params: JsonObject
    ): RespDataJavaBean<List<CheckInActInfoBean>> =
        withContext(Dispatchers.IO) {
            try {
                ApiServiceFactory.instance.create(ActivityApi::class.java)
                    .getCheckInActivities(params)
            } catch (e: Exception) {
                e.printStackTrace()
                RespDataJavaBeanError("网络请求异常", e)
            }
        }

    private suspend fun reqJoinGroup(
        params: JsonObject
    ): RespDataJavaBean<String> =
        withContext(Dispatchers.IO) {
            try {
                ApiServiceFactory.instance.create(ActivityApi::class.java)
                    .joinGroup(params)
            } catch (e: Exception) {
                e.printStackTrace()
                RespDataJavaBeanError("网络请求异常", e)
            }
        }

    fun getActDetailData(): LiveData<ApiResult<RecommendActInfoBean>> {
        return actDetailData
    }

    fun loadActDetail(id:Int) {
        viewModelScope.launch {
            // Setting value directly is allowed because viewModelScope runs on the main thread and
            // withContext returns there after the request; if calls overlap, whichever request
            // finishes last overwrites the earlier result.
            actDetailData.value = reqActDetail(JsonObject().apply {
                addProperty("id", id)
            }).toApiResult()
        }
    }

    /**
     * With no argument the request body is {"size": 50}.
     */
    fun loadActivityList(size: Int = 50) {
        viewModelScope.launch {
            activityListData.value = reqActivityList(JsonObject().apply {
                addProperty("size", size)
            }).toApiResult()
        }
    }

    fun getActivityListData(): LiveData<ApiResult<List<CheckInActInfoBean>>> {
        return activityListData
    }

    fun joinGroup(bfGroupId: String) {
        viewModelScope.launch {
            joinGroupData.value = reqJoinGroup(JsonObject().apply {
                addProperty("bfGroupId", bfGroupId)
            }).toApiResult()
        }
    }

    fun getJoinGroupData(): LiveData<ApiResult<String>> {
        return joinGroupData
    }

    /**
     * Unlike the load methods, this suspends the caller and returns the response itself; the
     * current user's id is read when the call runs and sent together with activityId.
     */
    suspend fun signActivity(activityId: Int): RespDataJavaBean<Boolean> =
        withContext(Dispatchers.IO) {
            try {
                val params = JsonObject()
                params.addProperty("userId", UserManager.getInstance().getUserId())
                params.addProperty("activityId", activityId)

                ApiServiceFactory.instance.create(ActivityApi::class.java)
                    .signIn(params)
            } catch (e: Exception) {
                e.printStackTrace()
                RespDataJavaBeanError("网络请求异常", e)
            }
        }
}
