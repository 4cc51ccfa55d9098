/*
 * Loads a course package for a round, annotates each live course with its live-room and download
 * status, and publishes the result through courseWrap. courseTypeMediator recomputes the matched
 * course-type list whenever courseWrap or the full type list from loadLabelConfig changes, so the
 * two loads may finish in either order. livePlays is derived from courseWrap and keeps only
 * same-day courses of two live types, each labelled with its type name. The suspend helpers each
 * wrap API calls on the IO dispatcher and turn exceptions into null, false or an error response.
 */
package com.zenvetia.dailystudy.learn.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppScopes
import com.zenvetia.calligraphy.customtab.CourseTypeBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBeanError
import com.zenvetia.dailystudy.learn.entity.CourseDataEntity
import com.zenvetia.dailystudy.learn.entity.CourseStatusBean
import com.zenvetia.dailystudy.learn.entity.FormalCourseBean
import com.zenvetia.dailystudy.learn.entity.LivePlay
import app.download.VodDownloadDbUtil
import app.util.AppContextHolder
import app.util.DateUtils
import app.util.UserUtils
import com.zenvetia.appttstudy.R
import download.DownloadStatus
import learn.api.StudyApi
import user.UserManager
import network.ApiServiceFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CoursePackageViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds the latest package. It is set to null when loading throws or the response reports
     * failure, and the filters below then treat it as empty.
     */
    val courseWrap = MutableLiveData<FormalCourseBean>()

    private val apiService: StudyApi by lazy { ApiServiceFactory.instance.create(StudyApi::class.java) }
    private val courseTypes = MutableLiveData<List<CourseTypeBean>>()
    fun getCourseTypes(): LiveData<List<CourseTypeBean>> = courseTypes

    /**
     * 合并课程包与课程类型后的 课程类型列表
     */
    val courseTypeMediator: MediatorLiveData<List<CourseTypeBean>>

    /**
     * 过滤出日期和直播类型都符合的直播课，并设置课程类型名称
     */
    val livePlays: LiveData<List<LivePlay>?>

    init {
        val mediator = MediatorLiveData<List<CourseTypeBean>>()
        // Both sources run the same getter, so whichever source arrives second produces the full
        // matched list. The first one yields null because the other value is still missing.
        mediator.addSource(courseWrap) { _ -> mediator.value = this.filteredCourseTypes }
        val typeLiveData: LiveData<List<CourseTypeBean>> = getCourseTypes()
        mediator.addSource(typeLiveData) { _ -> mediator.value = this.filteredCourseTypes }
        courseTypeMediator = mediator

        // Type names are read from courseTypes only when courseWrap emits. If the types arrive
        // later, typeName stays null until the next package emission.
        livePlays = courseWrap.map { courseBean ->
            return@map buildLivePlayList(this@CoursePackageViewModel, courseBean)
        }
    }

    /**
     * Maps the stored entity's nStatus to a DownloadStatus and returns its ordinal, so nStatus 4
     * gives FINISH_DOWN's ordinal. A missing entity or an unlisted code gives CAN_DOWNLOAD. Only
     * the second argument is used as the database lookup key; the first and third are not read.
     */
    private fun getDownloadStatus(viewId: Int, itemDataId: String?, videoId: String?): Int {
        val downLoadEntity =
            VodDownloadDbUtil(AppContextHolder.getInstance().getContext()).getEntityByDownloadId(
                itemDataId
            )

        val itemDownloadStatus = downLoadEntity?.nStatus
        val downloadStatus: DownloadStatus = when (itemDownloadStatus) {
            3 -> DownloadStatus.ON_DOWN
            4 -> DownloadStatus.FINISH_DOWN
            5 -> DownloadStatus.DOWN_ERROR
            2 -> DownloadStatus.PAUSE_DOWN
            1 -> DownloadStatus.WAIT_DOWN
            else -> DownloadStatus.CAN_DOWNLOAD
        }
        return downloadStatus.ordinal
    }

    /**
     * 按课程包中的类型编码从全部课程类型中取出对应项
     */
    private val filteredCourseTypes: List<CourseTypeBean>?
        get() {
            // Returns null when the types are not loaded or the package has no codes. Otherwise
            // each code is mapped, in package order, to the first type whose numeric code equals
            // it, and unmatched codes are dropped. For example, codes "2" and "5" against types 1,
            // 2 and 3 yield only type 2.
            val types = getCourseTypes().value
            if (types.isNullOrEmpty()) return null
            return courseWrap.value?.courseTypeList.takeIf { !it.isNullOrEmpty() }
                ?.let { courseTypeList ->
                    return@let courseWrap.value?.courseTypeList?.mapNotNull { code ->
                        return@mapNotNull types.firstOrNull { code.toInt() == it.code }
                    }
                }
        }

    /**
     * Exceptions become a RespDataJavaBeanError carrying the localized network-error text, so
     * callers check isSuccess instead of catching.
     */
    private suspend fun courseTypeListByAllReq(params: JsonObject): RespDataJavaBean<ArrayList<CourseTypeBean>> =
        withContext(Dispatchers.IO) {
            try {
                apiService.getCourseTypeList(params)
            } catch (ex: Exception) {
                RespDataJavaBeanError(
                    AppScopes.getApplication().getString(R.string.bf_network_error),
                    ex
                )
            }
        }

    /**
     * Failures are only printed, and the caller gets Unit whether or not the record was saved.
     */
    suspend fun recordLastStudy(roundId: Int?, courseId: Int?): Unit =
        withContext(Dispatchers.IO) {
            try {
                val params = JsonObject()
                params.addProperty("courseId", courseId)
                params.addProperty("roundId", roundId)
                val userId = UserUtils.getUserId(getApplication())
                params.addProperty("userId", userId)
                apiService.recordStudy(params)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    suspend fun checkStudyPunch(taskId: Int): Boolean = withContext(Dispatchers.IO) {
        try {
            val resp = apiService.checkStudyPunch(taskId)
            // Yields false for an unsuccessful response, missing data or a null flag, as well as
            // on any exception.
            resp.takeIf { it.isSuccess }?.data?.isStudyPunch ?: false
        } catch (ex: Exception) {
            ex.printStackTrace()
            return@withContext false
        }
    }

    suspend fun findRoundCourseFile(taskId: Int): List<CourseDataEntity>? {
        return withContext(Dispatchers.IO) {
            try {
                val params = JsonObject()
                params.addProperty("userId", UserManager.userIdPref().value())
                params.addProperty("roundCourseId", taskId)
                val data = apiService.queryMaterialDatabase(params)
                // An unsuccessful response or an exception yields null.
                if (data.isSuccess) data.data!! else null
            } catch (ex: Exception) {
                ex.printStackTrace()
                return@withContext null
            }
        }
    }

    /**
     * 更新列表
     */
    fun loadCourseList(
        paused: Boolean,
        countDown: Int,
        freezingDate: String?,
        freezingOperationDate: String?,
        taskId: Int?,
        className: String?
    ) {
        // The flow is: fetch the package, collect ids per platform type, query the two status
        // endpoints, then annotate each LivePlay in place before publishing.
        viewModelScope.launch {
            try {
                val params = JsonObject()
                params.addProperty("roundId", taskId)
                val userId = UserUtils.getUserId(getApplication())
                params.addProperty("userId", userId)
                val resp = apiService.findCourseByRound(params)
                val courseData = extractCourseList(resp.data)
                // Ids for the first platform type come from liveId and ids for the second from
                // videoSourcePro. Courses whose id is null are dropped.
                val videoIds =
                    courseData?.filter { it.platformType == "sunlands" }
                        ?.mapNotNull { it.liveId }
                val videoSourceProIds =
                    courseData?.filter { it.platformType == "sunlands_pro" }
                        ?.mapNotNull { it.videoSourcePro }
                // Keying by id lets each course find its status by a map lookup. A failed or empty
                // call gives null, which leaves that course's liveRoomStatus null.
                val videoIdList = getLiveRoomStatus(videoIds)?.associateBy { it.videoId }
                val videoSourceProIdList =
                    getZenvetiaProLiveRoomStatus(taskId ?: 0, videoSourceProIds)?.associateBy {
                        it.id
                    }
                courseData?.forEach { play ->
                    play.taskId = taskId
                    play.packageClassName = className
                    play.paused = paused
                    // overDue is true when countDown is zero or negative. freezing is true only
                    // when there is no freezingDate but an operation date exists.
                    play.overDue = countDown <= 0
                    play.freezing = freezingDate == null && freezingOperationDate != null
                    // Courses of the second platform type that have no liveId borrow
                    // videoSourcePro, so the later uuid and download lookups have a value.
                    if (play.platformType == "sunlands_pro" && play.liveId == null) {
                        play.liveId = play.videoSourcePro
                    }
                    play.liveRoomStatus = if (play.platformType == "sunlands") {
                        videoIdList?.get(play.liveId)
                    } else if (play.platformType == "sunlands_pro" && videoSourceProIdList != null) {
                        videoSourceProIdList[play.videoSourcePro]
                    } else null
                    // Download status is computed only for courses that are neither overdue nor
                    // frozen and whose room status is 4. All other courses keep their previous
                    // videoDownloadStatus.
                    if (play.overDue == false && play.freezing == false && play.liveRoomStatus?.roomStatus == 4) {
                        val itemDataId = play.id.toString()
                        val status = getDownloadStatus(
                            taskId ?: 0,
                            play.liveId.toString(),
                            itemDataId
                        )
                        play.videoDownloadStatus = status
                    }
                }
                // viewModelScope runs on the main dispatcher, so setting value directly is allowed
                // here. This assignment drives both the mediator and livePlays.
                courseWrap.value = if (resp.isSuccess) resp.value else null
            } catch (e: Exception) {
                e.printStackTrace()
                courseWrap.value = null
            }
        }
    }

    fun extractCourseList(formalCourseBean: FormalCourseBean?): List<LivePlay>? {
        return formalCourseBean?.courseList
    }

    suspend fun getLiveRoomStatus(videoIds: List<Int>?): List<CourseStatusBean>? {
        return withContext(Dispatchers.IO) {
            try {
                val params = JsonObject()
                val listVideoIds = JsonArray()
                // A null list is sent as an empty array rather than omitting the field.
                videoIds?.forEach { listVideoIds.add(it) }
                params.add("videoIds", listVideoIds)
                params.addProperty("isBf", 0)
                val resp = apiService.getPackageLiveInfo(params)
                // An empty result list is reported as null, the same as a failure.
                if (resp.isSuccess && (resp.data?.size ?: 0) > 0) {
                    return@withContext resp.data
                }
                return@withContext null
            } catch (e: Exception) {
                e.printStackTrace()
                return@withContext null
            }
        }
    }

    suspend fun getZenvetiaProLiveRoomStatus(
        taskId: Int,
        videoSourceProIds: List<Int>?
    ): List<CourseStatusBean>? {
        return withContext(Dispatchers.IO) {
            try {
                val params = JsonObject()
                params.addProperty("userId", UserManager.userIdPref().value())
                params.addProperty("userName", UserManager.userNamePref().value())
                params.addProperty("headImgUrl", UserManager.headImgUrlPref().value())
                params.addProperty("roundId", taskId)
                val proIds = JsonArray()
                videoSourceProIds?.forEach { proIds.add(it) }
                params.add("videoSourceProIds", proIds)
                val resp = apiService.getLiveStatus(params)
                if (resp.isSuccess && (resp.data?.size ?: 0) > 0) {
                    // Each status is converted in place before it is returned, so callers only see
                    // converted values.
                    resp.data?.forEach { it.convertZenvetiaProStatus() }
                    return@withContext resp.data
                }
                return@withContext null
            } catch (e: Exception) {
                e.printStackTrace()
                return@withContext null
            }
        }
    }

    fun loadLabelConfig(taskId: Int?) {
        viewModelScope.launch {
            val params = JsonObject()
            params.addProperty("roundId", taskId)
            val data = courseTypeListByAllReq(params)
            // On failure courseTypes keeps its previous value, so the mediator is not triggered.
            if (data.isSuccess) {
                courseTypes.value = data.value
            }
        }
    }

    /**
     * The uuid is the concatenation of the taskId, id and liveId strings; taskId 7, id 12 and
     * liveId 30 give "71230". The returned index is within the list filtered by type, and it is -1
     * when nothing matches.
     */
    fun getUpdateItemPos(courseType: Int, uuid: String): Int {
        val playRecords = getLivePlaysByType(courseType)
        val updatePos =
            playRecords.indexOfFirst { it.taskId.toString() + it.id.toString() + it.liveId.toString() == uuid }
        return updatePos
    }

    fun getLivePlaysByType(type: Int): List<LivePlay> {
        val courseBean = courseWrap.value ?: return arrayListOf()
        return filterByCourseType(type, courseBean)
    }

    companion object {
        /**
         * Returns a new empty list when courseList is null or no course has the requested type.
         */
        fun filterByCourseType(type: Int, courseBean: FormalCourseBean): List<LivePlay> {
            var filtered: List<LivePlay>? = courseBean.courseList?.filter { it.courseType == type }
            if (filtered.isNullOrEmpty()) return arrayListOf()
            return filtered
        }

        private fun buildLivePlayList(
            viewModel: CoursePackageViewModel,
            courseBean: FormalCourseBean?
        ): List<LivePlay>? {
            // Keeps a course only if its start timestamp falls on the same day as systemTime and
            // its liveType is 1 or 7. A null timestamp counts as 0.
            return courseBean?.courseList?.filter { play ->
                val startTimeStamp: Long = play.startTimeStamp ?: 0
                val systemTime: Long = play.systemTime ?: 0
                if (!DateUtils.isSameDay(
                        startTimeStamp,
                        systemTime
                    ) ||
                    (play.liveType != 1 && play.liveType != 7)
                ) {
                    return@filter false
                }
                return@filter true
            }?.map {
                var replyType: String? = null
                // Sets typeName on the same LivePlay objects held in courseWrap's list. The name
                // is null when the type is unknown or the types are not loaded yet.
                viewModel.getCourseTypes().value?.firstOrNull { type -> it.courseType == type.code }
                    ?.let { type ->
                        replyType = type.name
                    }
                it.typeName = replyType
                return@map it
            }
        }
    }
}
