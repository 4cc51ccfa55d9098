package com.zenvetia.bf.vm

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.utils.ShareUtils
import kotlinx.coroutines.launch
import net.ellazo.ShareApi

/**
 * Sharing a free course: [getPoster] is the course's poster image, [getShareInfo] what it is shared to WeChat as;
 * [requestPoster] and [requestShareInfo] load them for a class's video.
 */
class BFHomeViewModel(application: Application) : AndroidViewModel(application) {
    private val poster = MutableLiveData<String?>()
    private val shareInfo = MutableLiveData<BFShareInfoEntity?>()

    fun getPoster(): LiveData<String?> = poster

    fun getShareInfo(): LiveData<BFShareInfoEntity?> = shareInfo

    fun requestPoster(classId: String?, videoId: Int?, taskDetailId: Int?) = viewModelScope.launch {
        val res = request(ShareApi::class.java) { sharePoster(json("classId" to classId, "liveId" to videoId, "taskDetailId" to taskDetailId)) }
        if (res.isSuccess) poster.value = res.value?.posterUrl
    }

    fun requestShareInfo(classId: String?, videoId: Int?, taskDetailId: Int?) = viewModelScope.launch {
        val res = request(BFVideoApi::class.java) { shareInfo(json("classId" to classId, "liveId" to videoId, "taskDetailId" to taskDetailId)) }
        if (res.isSuccess) shareInfo.value = res.value
    }

    /** Shares the page [url] to WeChat: scene 0 the moments, 1 a chat. */
    fun share(title: String?, url: String?, content: String?, bitmap: Bitmap?, scene: Int) {
        val context = getApplication<Application>()
        if (scene == 0) ShareUtils.shareToTimeline(context, title, content, url, bitmap)
        else ShareUtils.shareToWeChat(context, title, content, url, bitmap)
    }
}
