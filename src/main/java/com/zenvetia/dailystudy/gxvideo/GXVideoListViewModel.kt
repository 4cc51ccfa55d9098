package com.zenvetia.dailystudy.gxvideo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import model.ApiResult
import model.VideoListItem

class GXVideoListViewModel : ViewModel() {

    // 视频列表
    private val videoListData = MutableLiveData<ApiResult<List<VideoListItem>>>()

}
