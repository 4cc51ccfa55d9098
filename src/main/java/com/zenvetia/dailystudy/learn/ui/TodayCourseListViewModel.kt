/*
 * Loads the signed-in user's course list for today and adds live-room status to each course before
 * publishing it. getTodayCourseList splits the entries by differenceType: normal courses (0) go
 * through getLiveRoomStatus1 and experience courses (1) go through getTrialLiveRoomStatus. Both
 * change the course objects in place, and only then is the list posted to todayCourseLiveData and
 * loadCompleteLiveData fired. The other suspend helpers each make one request on the IO
 * dispatcher, print and swallow any exception, and return null or false when the request fails.
 */
package com.zenvetia.dailystudy.learn.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import network.ApiServiceFactory
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.SingleLiveData
import com.zenvetia.dailystudy.learn.entity.CourseDataEntity
import com.zenvetia.dailystudy.learn.entity.CourseStatusBean
import com.zenvetia.dailystudy.learn.entity.LivePlay
import com.zenvetia.dailystudy.learn.entity.StudyPunchBean
import com.zenvetia.dailystudy.learn.entity.VideoEntity
import app.util.AppContextHolder
import app.util.UserUtils
import download.DownloadStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import learn.api.StudyApi
import org.json.JSONArray
import org.json.JSONObject
import user.UserManager
import app.download.VodDownloadDbUtil

class TodayCourseListViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds the list last posted by getTodayCourseList; indexOfCourse searches this value.
     */
    val todayCourseLiveData = MutableLiveData<ArrayList<TodayCourseListDataObject>>()
    /**
     * Set to true after every getTodayCourseList run, including failures and early returns,
     * because it is posted from the finally block.
     */
    val loadCompleteLiveData = SingleLiveData<Boolean>()
    val countLiveData = SingleLiveData<Int>()

    /**
     * Only getTrialLiveRoomStatus11 uses this instance; the other requests create a StudyApi
     * through the factory on each call.
     */
    private val apiService: StudyApi =
        ApiServiceFactory.instance.create(StudyApi::class.java)

    /**
     * 解析课程信息，获取直播状态信息
     */
    private suspend fun getLiveRoomStatus1(courseList: List<LivePlay>) {
        // Gathers status beans from both endpoints so each course can later find its own entry in
        // one shared list.
        val list = arrayListOf<CourseStatusBean>()
        // Courses are split by platform type because the pro courses are keyed by videoSourcePro
        // and need the user and round, while the rest are keyed by liveId.
        val zenvetiaProList = courseList.filter {
            it.platformType == "sunlands_pro"
        }
        if (zenvetiaProList.isNotEmpty()) {
            val videoIds = zenvetiaProList.map { it.videoSourcePro ?: 0 }
            // The round id comes from the first course of the whole list, even when that course is
            // not in the pro subset.
            val roundId = courseList[0].taskId ?: 0
            val zenvetiaProLivePlayerList =
                getZenvetiaProLiveRoomStatus(videoIds, roundId)
            // A null result means the request failed or returned nothing, so the matching courses
            // end up with a null liveRoomStatus.
            if (zenvetiaProLivePlayerList != null) {
                list.addAll(zenvetiaProLivePlayerList)
            }
            zenvetiaProList.forEach {
                it.classType = 0
            }
        }
        val otherList = courseList.filter {
            it.platformType != "sunlands_pro"
        }
        if (otherList.isNotEmpty()) {
            val videoIds = otherList.map { it.liveId ?: 0 }
            val otherLivePlayList = getLiveRoomStatus(videoIds)
            if (otherLivePlayList != null) {
                list.addAll(otherLivePlayList)
            }
            otherList.forEach {
                it.classType = 0
            }
        }
        courseList.forEach { courseItem ->
            val liveId = courseItem.liveId
            val zenvetiaProLiveId = courseItem.videoSourcePro
            courseItem.packageClassName = courseItem.className
            // A countdown of 0 or less counts as overdue; freezing is true only when
            // freezingOperationDate is set and freezingDate is null.
            courseItem.overDue = courseItem.countdown <= 0
            courseItem.freezing =
                (courseItem.freezingDate == null && courseItem.freezingOperationDate != null)
            // Pro courses match the bean's id against videoSourcePro, and other courses match
            // videoId against liveId; the first match wins.
            courseItem.liveRoomStatus = list.find {
                 if (courseItem.platformType == "sunlands_pro") it.id == zenvetiaProLiveId else it.videoId == liveId }
            // The download-status lookup runs only for courses that are neither overdue nor
            // frozen.
            if (courseItem.overDue == false && courseItem.freezing == false) {
                if (courseItem.liveRoomStatus?.roomStatus == 4) {
                    // 已经结束的，查询课程是否已经下载了
                    courseItem.videoDownloadStatus =
                        getDownloadStatus(courseItem.platformType ?: "", liveId.toString())
                }
            }
        }
    }

    private suspend fun getTrialLiveRoomStatus(experienceCourseList: List<VideoEntity>) {
        // Builds one entry per experience course, with id defaulting to 0 and videoType sent as 7
        // only when it is 7; any other type, such as 3, is sent as 1.
        val trialInfoList = experienceCourseList.map { entity ->
                val jsonObject = JSONObject()
                jsonObject.put("id", entity.id ?: 0)
                jsonObject.put("videoType", if (entity.videoType == 7) 7 else 1)
                jsonObject
        }
        val trialLivePlayerList = getTrialLiveRoomStatus11(trialInfoList)
        experienceCourseList.forEach {
            it.classId = it.classId
            it.taskId = it.taskId
            // A course whose id has no matching videoId, or any course when the query failed, gets
            // a null liveRoomStatus.
            it.liveRoomStatus = trialLivePlayerList?.find { trialItem -> trialItem.videoId == it.id }
        }
    }

    /**
     * Wraps the entries as {"videoList": [...]} for the judge call and returns null on failure, on
     * exception or on an empty list.
     */
    private suspend fun getTrialLiveRoomStatus11(videoIds: List<JSONObject>): List<CourseStatusBean>? {
        return withContext(Dispatchers.IO) {
            var videoList: List<CourseStatusBean>? = null
            try {
                val json = JSONObject()
                val jsonList = JSONArray()
                videoIds.forEach {
                    jsonList.put(it)
                }
                json.put("videoList", jsonList)
                // 1,查询课程状态
                val courseStatusBean = apiService.judge(json)
                if (courseStatusBean.isSuccess == true) {
                    val list = (courseStatusBean.data as? List<CourseStatusBean>)
                    if (list?.isNotEmpty() == true) {
                        videoList = list
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return@withContext videoList
        }
    }

    /**
     * Looks up the local record by platform and video id and maps nStatus to DownloadStatus
     * ordinals: 1 waiting, 2 paused, 3 downloading, 4 finished, 5 error. Any other code, or no
     * record, gives CAN_DOWNLOAD. The query runs synchronously on the caller's dispatcher.
     */
    private fun getDownloadStatus(platform: String, videoId: String): Int {
        val dao = AppContextHolder.getInstance().getDao()
        val downloadDb = VodDownloadDbUtil(dao).getEntityByProviderAndDownloadId(platform, videoId)
        return when (downloadDb?.nStatus) {
            3 -> {
                DownloadStatus.ON_DOWN.ordinal
            }
            4 -> {
                DownloadStatus.FINISH_DOWN.ordinal
            }
            5 -> {
                DownloadStatus.DOWN_ERROR.ordinal
            }
            2 -> {
                DownloadStatus.PAUSE_DOWN.ordinal
            }
            1 -> {
                DownloadStatus.WAIT_DOWN.ordinal
            }

            else -> DownloadStatus.CAN_DOWNLOAD.ordinal
        }
    }

    /**
     * Returns true only when the request succeeds and its data is a StudyPunchBean with
     * isStudyPunch true; every other outcome, including an exception, gives false.
     */
    suspend fun checkStudyPunch(roundId: Int) = withContext(Dispatchers.IO) {
        try {
            val response = ApiServiceFactory.instance.create(StudyApi::class.java).checkStudyPunch(roundId)
            if (response.isSuccess == true) {
                val result =  response.data as? StudyPunchBean
                return@withContext result?.isStudyPunch == true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return@withContext false
    }

    /**
     * 查询课程资料列表
     */
    suspend fun findRoundCourseFile(roundCourseId: Int) =
        withContext(Dispatchers.IO) {
            // Stays null on failure; if data is null, the non-null assertion throws inside the
            // try, so the method also returns null.
            var dataBeans: List<CourseDataEntity>? = null
            try {
                val jsonObject = JsonObject()
                jsonObject.addProperty("userId", UserManager.getUserInfo().value)
                jsonObject.addProperty("roundCourseId", roundCourseId)
                val dataList = ApiServiceFactory.instance.create(StudyApi::class.java)
                    .queryMaterialDatabase(jsonObject)
                if (dataList.isSuccess == true) {
                    dataBeans = dataList.data!!
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return@withContext dataBeans
        }

    /**
     * Sends {"videoIds": [...], "isBf": 0}, with an empty array when videoIds is null, and returns
     * data only when it is a non-empty list.
     */
    suspend fun getLiveRoomStatus(videoIds: List<Int>?): List<CourseStatusBean>? {
        return withContext(Dispatchers.IO) {
            var videoList: List<CourseStatusBean>? = null
            try {
                val json = JsonObject()
                val jsonList = JsonArray()
                videoIds?.forEach {
                    jsonList.add(it)
                }
                json.add("videoIds", jsonList)
                json.addProperty("isBf", 0)
                // 1,查询课程状态
                val courseStatusBean = ApiServiceFactory.instance.create(StudyApi::class.java)
                    .getPackageLiveInfo(json)
                if (courseStatusBean.isSuccess == true) {
                    val list = (courseStatusBean.data as? List<*>)
                    if (list?.size ?: 0 > 0) {
                        videoList = courseStatusBean.data
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return@withContext videoList
        }
    }

    /**
     * The request body carries the user id, name, head image, round id and the videoSourcePro ids.
     */
    suspend fun getZenvetiaProLiveRoomStatus(videoSourceProIds: List<Int>?, roundId: Int): List<CourseStatusBean>? {
        return withContext(Dispatchers.IO) {
            var videoList: List<CourseStatusBean>? = null
            val json = JsonObject()
            json.addProperty("userId", UserManager.getUserInfo().value)
            json.addProperty("userName", UserManager.getUserNameInfo().value)
            json.addProperty("headImgUrl", UserManager.getHeadImgInfo().value)
            json.addProperty("roundId", roundId)
            val jsonList = JsonArray()
            videoSourceProIds?.forEach {
                jsonList.add(it)
            }
            json.add("videoSourceProIds", jsonList)
            // 1,查询课程状态
            try {
                val courseStatusBean = ApiServiceFactory.instance.create(StudyApi::class.java)
                    .getLiveStatus(json)
                if (courseStatusBean.isSuccessDataNotEmpty()) {
                    val list = (courseStatusBean.data as? List<CourseStatusBean>)
                    // Each returned bean is changed in place by convertZenvetiaProStatus before
                    // the list goes back to getLiveRoomStatus1.
                    list?.forEach {
                        it.convertZenvetiaProStatus()
                    }
                    videoList = courseStatusBean.data
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return@withContext videoList
        }
    }

    /**
     * Normal courses are enriched first and experience courses second, one after the other; the
     * posted list holds these same objects, now changed.
     */
    fun getTodayCourseList() = viewModelScope.launch {
        try {
            val jsonObject = JsonObject()
            jsonObject.addProperty("userId", UserManager.getUserInfo().value)
            val response = ApiServiceFactory.instance.create(StudyApi::class.java)
                .getTodayCourseList(jsonObject)
            if (response.isSuccessDataNotNull()) {
                // A value that is not a list ends the coroutine here, but the finally block still
                // signals completion.
                val responseData = response.value as? List<TodayCourseListDataObject> ?: return@launch
                val zhouyiCourseList = responseData.filter {
                    it.differenceType == 0
                }
                // In the Zhouyi app configuration, when any entry has differenceType 0, only those
                // entries are kept. For example, types [0,1,1] become [0], while [1,1] stays as it
                // is.
                val someList = if (AppConfig2.isZhouyiApp() && zhouyiCourseList.isNotEmpty()) {
                    responseData.filter {
                        it.differenceType == 0
                    }
                } else {
                    responseData
                }
                someList.filter {
                    it.differenceType == 0
                }.mapNotNull {
                    it.normalCourse
                }.let {
                    getLiveRoomStatus1(it)
                }
                someList.filter {
                    it.differenceType == 1
                }.mapNotNull {
                    it.experienceCourse
                }.let {
                    getTrialLiveRoomStatus(it)
                }
                // Copied into a new ArrayList, so observers receive a new list instance each time.
                todayCourseLiveData.value = ArrayList(someList)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            loadCompleteLiveData.value = true
        }
    }

    /**
     * The key joins the normal course's taskId, id and liveId as text, with null parts written as
     * "null". For example, 5, 12 and 300 give "512300".
     */
    fun indexOfCourse(uuid: String): Int {
        val itemObj = todayCourseLiveData.value?.firstOrNull {
            "${it.normalCourse?.taskId}${it.normalCourse?.id}${it.normalCourse?.liveId}"  == uuid
        }
        // Returns -1 when no item matches or when no list has been posted yet.
        return todayCourseLiveData.value?.indexOf(itemObj) ?: -1
    }

    /**
     * The response is not read; the call only reports the course and round as the user's last
     * study, and any exception is swallowed.
     */
    suspend fun recordLastStudy(roundId: Int?, courseId: Int?) {
        withContext(Dispatchers.IO){
            try {
                val jsonObject = JsonObject()
                jsonObject.addProperty("courseId", courseId)
                jsonObject.addProperty("roundId", roundId)
                jsonObject.addProperty("userId", UserUtils.getUserId(getApplication<Application>()))
                ApiServiceFactory.instance.create(StudyApi::class.java).recordStudy(jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
