/*
 * Holds one tab's video list as LiveData so the tab's screen can observe it.
 */
package com.zenvetia.dailystudy.gxvideo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The videos of one category tab. */
class GXVideoListViewModel : ViewModel() {
    private val videoListData = MutableLiveData<List<VideoListItem>>()

    fun getVideoList(): LiveData<List<VideoListItem>> = videoListData

    fun setVideoList(list: List<VideoListItem>?) {
        // A null argument is stored as an empty list, so observers never receive null.
        videoListData.value = list.orEmpty()
    }
}
