package com.zenvetia.bf.vm

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenvetia.bf.entity.CourseInfoEntity
import com.zenvetia.bf.entity.PosterInfoEntity
import com.zenvetia.bf.entity.ShareSwitchInfoEntity
import kotlinx.coroutines.launch
import net.ellazo.CourseApi
import net.ellazo.LiveEvaluateApi
import net.ellazo.ShareApi
import org.json.JSONObject

/** A room's screen state (orientation, live or replay, full screen), its round, share switch and poster. */
class BFFragmentVideoViewModel(application: Application) : AndroidViewModel(application) {
    val isLandscape = MutableLiveData(false)
    val isPlayback = MutableLiveData(false)
    val isFullScreen = MutableLiveData(false)
    val landscapeState get() = isLandscape
    val playbackState get() = isPlayback
    val replayStatus get() = isPlayback
    val fullScreenState get() = isFullScreen

    /** True while promotions are held back (the user is busy with a sheet). */
    val promotePaused = MutableLiveData(false)
    val roundId = MutableLiveData<Int>()
    /** The room's video files; duration the length of the one playing, in milliseconds. */
    val videoList = MutableLiveData<List<String>>()
    val duration = MutableLiveData(0L)
    /** The video of [videoList] that plays. */
    val currentVideo = MutableLiveData<String>()

    private val courseInfo = MutableLiveData<CourseInfoEntity?>()
    private val shareSwitch = MutableLiveData<ShareSwitchInfoEntity?>()
    private val posterInfo = MutableLiveData<PosterInfoEntity?>()

    /** Minutes into a lesson from which its teacher may be evaluated; asked for when first observed. */
    private val evaluateTime: MutableLiveData<Int> = object : MutableLiveData<Int>() {
        override fun onActive() {
            if (value == null) requestEvaluateTime()
        }
    }
    val evaluationTime: LiveData<Int> get() = evaluateTime
    fun evaluationShowTime(): LiveData<Int> = evaluateTime
    fun getEvaluateTimeLiveData(): LiveData<Int> = evaluateTime

    fun requestEvaluateTime() = viewModelScope.launch {
        val res = request(LiveEvaluateApi::class.java) { getEvaluatePopTime() }
        if (res.isSuccess) evaluateTime.value = res.value ?: 0
    }

    /** Whether the user evaluated the teacher of a lesson already; null when that is not known. */
    suspend fun isEvaluated(taskDetailId: Int, classType: Int): Boolean? =
        request(LiveEvaluateApi::class.java) { isEvaluate(json("taskDetailId" to taskDetailId, "classType" to classType)) }.takeIf { it.isSuccess }?.value

    suspend fun hasEvaluated(taskDetailId: Int, classType: Int) = isEvaluated(taskDetailId, classType)


    fun courseFieldInfo(): LiveData<CourseInfoEntity?> = courseInfo
    fun shareSwitchInfo(): LiveData<ShareSwitchInfoEntity?> = shareSwitch
    fun getShareSwitchInfo(): LiveData<ShareSwitchInfoEntity?> = shareSwitch
    fun getPosterInfo(): LiveData<PosterInfoEntity?> = posterInfo

    fun loadRound(roundId: Int, liveId: String?) = viewModelScope.launch {
        val body = JSONObject().put("roundId", roundId).put("liveId", liveId)
        val res = request(CourseApi::class.java) { getCourseRoundDetail(body) }
        if (res.isSuccess) courseInfo.value = res.value
    }

    fun loadShareSwitchInfo(taskId: Int, videoId: String?) = viewModelScope.launch {
        val res = request(ShareApi::class.java) { queryShareSwitch(json("taskId" to taskId, "liveId" to videoId)) }
        shareSwitch.value = if (res.isSuccess) res.value else null
    }

    fun requestPosterInfo(info: ShareSwitchInfoEntity) = viewModelScope.launch {
        val body = json("skuId" to info.skuId, "liveId" to info.liveId, "roundId" to info.roundId, "teacherEnt" to info.teacherEnt)
        val res = request(ShareApi::class.java) { sharePoster(body) }
        if (res.isSuccess) posterInfo.value = res.value
    }

    fun updateDuration(duration: Long) {
        this.duration.value = duration
    }

    /** Where the user left the video, as a fraction of its length (0 to 1). */
    fun savedProgress(videoId: Int) = prefs().getFloat(videoId.toString(), 0f).toDouble()

    fun saveProgress(progress: Double, videoId: Int) {
        prefs().edit().putFloat(videoId.toString(), progress.toFloat()).apply()
    }

    private fun prefs() = getApplication<Application>().getSharedPreferences("bf_video_progress", Context.MODE_PRIVATE)

    /** Saves the user's evaluation of the teacher; true once the server has it. */
    suspend fun saveEvaluate(liveId: String?, score: String): Boolean {
        return request(LiveEvaluateApi::class.java) { saveEvaluate(json("liveId" to liveId, "score" to score)) }.isSuccess
    }
}
