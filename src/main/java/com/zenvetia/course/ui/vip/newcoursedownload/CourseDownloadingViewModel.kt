/*
 * Builds the downloadable items of one round, fills the five tab lists, and starts a download
 * service for a chosen item. setCourse must come first: it stores the round and sets loadTrigger.
 * loadCoursewareList then fetches the lessons and each lesson's material files, caches them and
 * filters them per tab. requestDownload turns an item into a video or courseware record, then
 * starts it, toasts when there is no network, or parks it in the pending fields and raises
 * noWifiWarning until startDownload is called with them.
 */
package com.zenvetia.course.ui.vip.newcoursedownload

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.ToastUtils
import com.google.gson.JsonObject
import com.zenvetia.appttstudy.R
import com.zenvetia.core.greendao.dao.DownloadCoursewareDaoUtil
import com.zenvetia.core.greendao.dao.DownloadCoursewareEntity
import com.zenvetia.core.greendao.dao.VodDownLoadMyEntity
import com.zenvetia.core.greendao.entity.CoursewareEntity
import com.zenvetia.core.net.UrlResolver
import com.zenvetia.course.service.DownloadCoursewareService
import com.zenvetia.course.service.VideoDownloadService
import com.zenvetia.dailystudy.learn.entity.LivePlay
import kotlinx.coroutines.launch
import learn.api.StudyApi
import network.ApiServiceFactory
import java.io.Serializable

/**
 * The lessons of one course package offered for download, in five tabs (all, video, audio,
 * courseware, other), and the start of their downloads, asking first when not on Wi-Fi.
 */
class CourseDownloadingViewModel(application: Application) : AndroidViewModel(application) {
    private val app = application
    private val api by lazy { ApiServiceFactory.create(StudyApi::class.java) }
    private val coursewareDao by lazy { DownloadCoursewareDaoUtil(app) }

    /**
     * Set to true by setCourse so observers know the tabs should be loaded.
     */
    val loadTrigger = MutableLiveData<Boolean>()
    /**
     * Follows the scroll state; it changes only when the state actually changes.
     */
    val refreshPaused = MutableLiveData<Boolean>()
    val firstTabList = MutableLiveData<ArrayList<CoursewareEntity>>()
    val secondTabList = MutableLiveData<ArrayList<CoursewareEntity>>()
    val thirdTabList = MutableLiveData<ArrayList<CoursewareEntity>>()
    val fourthTabList = MutableLiveData<ArrayList<CoursewareEntity>>()
    val fifthTabList = MutableLiveData<ArrayList<CoursewareEntity>>()
    val noWifiWarning = MutableLiveData<Boolean>()
    /**
     * Set to true once a download service has been started.
     */
    val showFloater = MutableLiveData<Boolean>()

    /** What the Wi-Fi prompt is asking about. */
    var pendingCourseware: CoursewareEntity? = null
    /**
     * Paired with pendingCourseware; startDownload clears both.
     */
    var pendingDownloadEntity: Serializable? = null

    private var roundId = 0
    private var className: String? = null
    /**
     * Cache shared by all five tabs; null means nothing has been fetched for the current round.
     */
    private var items: List<CoursewareEntity>? = null

    fun setCourse(roundId: Int, className: String?) {
        this.roundId = roundId
        this.className = className
        // Clearing the cache makes the next load fetch the new round.
        items = null
        loadTrigger.value = true
    }

    fun setScrolling(scrolling: Boolean) {
        // Skips equal values so observers are not woken on every scroll event.
        if (refreshPaused.value != scrolling) refreshPaused.value = scrolling
    }

    fun loadCoursewareList(position: Int) {
        viewModelScope.launch {
            // An empty result is not cached, so a failed or empty load is fetched again on the
            // next call.
            val all = items ?: fetch().also { if (it.isNotEmpty()) items = it }
            // A position outside 0..4 sets no tab.
            val tab = listOf(firstTabList, secondTabList, thirdTabList, fourthTabList, fifthTabList).getOrNull(position) ?: return@launch
            // Tab 0 takes every item. Tab n takes the items whose type is TYPES[n-1]; for example,
            // position 3 keeps "courseware".
            tab.value = ArrayList(all.filter { position == 0 || TYPES[position - 1] == it.type })
        }
    }

    private suspend fun fetch(): List<CoursewareEntity> = try {
        // One request for the round's lessons, then one material request per lesson, so the number
        // of calls grows with the lesson count.
        val lessons = api.findCourseByRound(JsonObject().apply { addProperty("roundId", roundId) }).value?.courseList.orEmpty()
        lessons.flatMap { lesson ->
            val files = api.queryMaterialDatabase(JsonObject().apply { addProperty("roundCourseId", lesson.id) }).value.orEmpty()
            // For each lesson, its replay video (and audio) come first, then its files.
            mediaOf(lesson) + files.map { file ->
                entry(lesson, if (file.fileName.orEmpty().matches(Regex(".*\\.(zip|rar|7z)$"))) "packagedatum" else "courseware").apply {
                    fileName = file.fileName
                    // Paths that already start with "http" are kept; any other path is resolved
                    // through UrlResolver.
                    filePath = file.filePath?.let { if (it.startsWith("http")) it else UrlResolver.resolveUrl(it) }
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        emptyList()
    }

    /** The replay of a lesson, and its audio for the live-class rooms. */
    private fun mediaOf(lesson: LivePlay): List<CoursewareEntity> {
        // A lesson with no platform is treated as "sunlands".
        val provider = lesson.platformType ?: "sunlands"
        // "sunlands_pro" lessons take their id from videoSourcePro; every other provider uses
        // videoSource.
        val id = if (provider == "sunlands_pro") lesson.videoSourcePro?.toString() else lesson.videoSource
        // Without a video id the lesson gets neither a video nor an audio entry.
        if (id.isNullOrEmpty()) return emptyList()
        val video = entry(lesson, "video").apply { playWebcastId = id; fileName = lesson.courseName }
        // Only "sunlands" lessons also get an audio entry, sharing the video's id; a
        // "sunlands_pro" lesson gives the video alone.
        if (provider != "sunlands") return listOf(video)
        return listOf(video, entry(lesson, "audio").apply { playWebcastId = id; fileName = lesson.courseName })
    }

    private fun entry(lesson: LivePlay, type: String) = CoursewareEntity().also {
        it.type = type
        it.liveProvider = lesson.platformType ?: "sunlands"
        it.courseId = lesson.id?.toString()
        it.courseName = lesson.courseName.orEmpty()
        it.courseTime = lesson.courseStartDate
        // A lesson without an id gets bundleId 0, and the audio status lookup uses bundleId as its
        // key.
        it.bundleId = lesson.id ?: 0
        it.bundleName = lesson.courseName
        // Falls back to the round id when the lesson has no task id.
        it.subjectId = lesson.taskId ?: roundId
        // The title passed in through setCourse takes precedence over the lesson's package name.
        it.subjectName = className ?: lesson.packageClassName
        it.packageName = lesson.packageClassName
        it.teacherUnitId = lesson.liveId?.toString()
    }

    fun requestDownload(item: CoursewareEntity) {
        // Status 4 means done, so a finished item is not downloaded again.
        if (item.downloadStatus(app) == 4) return
        // Only "video" becomes a replay download record; audio, courseware and packagedatum all
        // become courseware records.
        val entity: Serializable = if (item.type == "video") VodDownLoadMyEntity().also {
            it.liveProvider = item.liveProvider
            it.downLoadId = item.playWebcastId
            it.courseId = item.courseId
            it.vodSubject = item.courseName
            it.coursePackageName = item.packageName
            it.isTraining = item.isTraining.toString()
            it.isMakeUp = item.isMakeUp
            it.courseTime = item.courseTime
            it.readTime = item.bundleName
            it.subjectId = item.subjectId
            it.subjectName = item.subjectName
            it.roundId = item.subjectId
        } else DownloadCoursewareEntity().also {
            it.fileName = item.fileName
            it.filePath = item.filePath
            it.courseType = item.type
            it.bundleId = item.bundleId
            it.bundleName = item.bundleName
            it.subjectId = item.subjectId
            it.subjectName = item.subjectName
            it.liveProvider = item.liveProvider
            it.hasOpen = false
            it.isShowSelect = 0
        }
        // Type 0 only shows a toast. Type 2 is the case that parks the item and raises the Wi-Fi
        // prompt. Any other type starts the download at once.
        when (UrlResolver.getNetworkType(app)) {
            0 -> ToastUtils.showToast(app, app.getString(R.string.al_check_network_connect))
            2 -> {
                pendingCourseware = item
                pendingDownloadEntity = entity
                noWifiWarning.value = true
            }
            else -> startDownload(item, entity)
        }
    }

    /**
     * Called directly by requestDownload, or later with the pending pair once the user accepts the
     * prompt.
     */
    fun startDownload(item: CoursewareEntity, entity: Serializable) {
        val intent = Intent()
        // An entity of any other class returns early, starts nothing and leaves the pending state
        // as it was.
        when (entity) {
            is VodDownLoadMyEntity -> {
                intent.setClass(app, VideoDownloadService::class.java)
                intent.putExtra("VodDownLoadMyEntity", entity)
            }
            is DownloadCoursewareEntity -> {
                intent.setClass(app, DownloadCoursewareService::class.java)
                // The courseware record is saved first, and the value returned by saveEntity is
                // what goes into the intent.
                intent.putExtra("DownloadCoursewareEntity", coursewareDao.saveEntity(entity))
            }
            else -> return
        }
        app.startService(intent)
        // The pending state is cleared only after a service has been started.
        pendingCourseware = null
        pendingDownloadEntity = null
        noWifiWarning.value = false
        showFloater.value = true
    }

    private companion object {
        /** The item types of tabs 1 to 4. */
        val TYPES = listOf("video", "audio", "courseware", "packagedatum")
    }
}
