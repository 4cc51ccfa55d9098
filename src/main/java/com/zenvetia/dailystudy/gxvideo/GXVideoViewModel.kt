/*
 * Fetches the video category list off the main thread and publishes it through videoTabs only when
 * the response reports success with non-empty data. loadVideoTabs runs the fetch in
 * viewModelScope, so clearing the ViewModel cancels it.
 */
package com.zenvetia.dailystudy.gxvideo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenvetia.core.netretrofit.bean.RespBase
import com.zenvetia.core.netretrofit.bean.RespJavaBeanError
import com.zenvetia.dailystudy.gxvideo.bean.GXVideoTabBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiServiceFactory

class GXVideoViewModel : ViewModel() {

    companion object {

        /**
         * 从后端请求视频分类列表
         */
        suspend fun reqVideoTabList(): RespBase<List<GXVideoTabBean>> {
            return withContext(Dispatchers.IO) {

                try {
                    ApiServiceFactory.instance.getService(VideoListApi::class.java).getList()
                } catch (e: Exception) {
                    e.printStackTrace()
                    RespJavaBeanError("网络获取失败", e)
                }

            }
        }
    }

    // 视频Tab列表
    private val videoTabs = MutableLiveData<List<GXVideoTabBean>>()

    /**
     * 获取视频tab列表
     */
    fun getVideoTabs(): LiveData<List<GXVideoTabBean>> {
        return videoTabs
    }


    /**
     * 加载视频分类列表
     */
    fun loadVideoTabs() {
        viewModelScope.launch {
            val videoTabList = reqVideoTabList()

            // On failure or empty data the previous tabs stay and observers get no new value.
            if (videoTabList.isSuccessDataNotEmpty) {
                // Setting value directly works because viewModelScope resumes on the main thread
                // after withContext.
                videoTabs.value = videoTabList.value
            }

        }
    }

}
