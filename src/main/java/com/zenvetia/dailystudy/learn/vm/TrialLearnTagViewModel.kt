/*
 * Holds one trial SKU tab's data. loadCourseData fills courseData from queryValidOrderBySku, and
 * selectPackage picks one of its valid orders. loadPackageTasks loads a package's tasks into
 * taskResult, and handleTaskResult then marks the videos with room status and server time and
 * posts those starting today. Status, server time, reservation and unlock checks go through a
 * LearnViewModel it owns. selectPackage does nothing until courseData holds a list.
 */
package com.zenvetia.dailystudy.learn.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.customtab.QualitySkuConfigEntity
import com.zenvetia.dailystudy.learn.entity.CourseStatusBean
import com.zenvetia.dailystudy.learn.entity.SignUpTrialPackageBean
import com.zenvetia.dailystudy.learn.entity.TaskNewResultEntity
import com.zenvetia.dailystudy.learn.entity.TrialCourseAllBean
import course.LiveStatusEntity
import kotlinx.coroutines.launch
import learn.api.StudyApi
import network.ApiServiceFactory
import org.json.JSONObject
import java.util.TimeZone

/**
 * One trial SKU tab: what it shows (its packages, an ad or the public courses), the chosen package's
 * videos and today's lives among them.
 */
class TrialLearnTagViewModel(application: Application) : AndroidViewModel(application) {

    private val api: StudyApi by lazy { ApiServiceFactory.create(StudyApi::class.java) }
    /**
     * A private instance used for its suspend requests and its clock; its LiveData is not used
     * here.
     */
    private val learn = LearnViewModel(application)

    private val courseData = MutableLiveData<TrialCourseAllBean?>()
    private val selectedPackage = MutableLiveData<SignUpTrialPackageBean>()
    private val taskResult = MutableLiveData<TaskNewResultEntity?>()
    private val todayLiveList = MutableLiveData<List<LiveStatusEntity>>()

    fun getCourseData(): LiveData<TrialCourseAllBean?> = courseData
    fun getSelectedPackage(): LiveData<SignUpTrialPackageBean> = selectedPackage
    fun getTaskResult(): LiveData<TaskNewResultEntity?> = taskResult
    fun getTodayLiveList(): LiveData<List<LiveStatusEntity>> = todayLiveList

    /**
     * Null until loadCourseData gets a successful response.
     */
    fun getTrialPackageList(): List<SignUpTrialPackageBean>? = courseData.value?.validOrderList

    fun loadCourseData(config: QualitySkuConfigEntity) {
        viewModelScope.launch {
            val body = JsonObject().apply { addProperty("skuId", config.skuId) }
            courseData.value = try {
                api.queryValidOrderBySku(body).takeIf { it.isSuccess }?.data
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    fun selectPackage(index: Int) {
        // A missing list or an out-of-range index leaves the current selection; for example, index
        // 3 with two packages does nothing.
        getTrialPackageList()?.getOrNull(index)?.let { selectedPackage.value = it }
    }

    fun loadPackageTasks(pkg: SignUpTrialPackageBean) {
        viewModelScope.launch {
            val body = JsonObject().apply {
                addProperty("classId", pkg.classId)
                addProperty("skuId", pkg.skuId)
                addProperty("taskId", pkg.taskId)
            }
            taskResult.value = try {
                api.getTaskList(body).takeIf { it.isSuccess }?.data
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /** Puts the room status on the videos and posts those that start today. */
    suspend fun handleTaskResult(result: TaskNewResultEntity) {
        val videos = result.videoList
        // Every video is queried; a missing id is sent as 0 and any type other than 7 is sent as
        // 1.
        val statuses = queryCourseStatus(videos.map {
            JSONObject().put("id", it.id ?: 0).put("videoType", if (it.videoType == 7) 7 else 1)
        })
        val now = learn.getServerTime()
        // Milliseconds in one day, 86,400,000.
        val day = 24 * 3600 * 1000L
        videos.forEach { v ->
            v.liveRoomStatus = statuses?.firstOrNull { it.videoId == v.id }
            // liveStatus falls back to 0 when there is no matching status or it has no room
            // status.
            v.liveStatus = v.liveRoomStatus?.roomStatus ?: 0
            // Every video carries the same server time, so later checks compare against one clock
            // reading.
            v.systemTime = now
        }
        // Days are counted in the device's time zone: adding the zone offset before dividing by a
        // day turns both instants into local day numbers. For example, at UTC+8, 17:00 UTC and
        // 01:00 UTC the next day fall on the same local day.
        val tz = TimeZone.getDefault()
        // This sets LiveData value, so handleTaskResult must run on the main thread. A missing
        // start time is taken as 0, so such a video is kept only if now falls on that same local
        // day.
        todayLiveList.value = videos.filter {
            val start = it.startTimeStamp ?: 0L
            (start + tz.getOffset(start)) / day == (now + tz.getOffset(now)) / day
        }
    }

    /**
     * Passes straight to LearnViewModel.getCourseStatus, which gives null on failure or an empty
     * result.
     */
    suspend fun queryCourseStatus(videos: List<JSONObject>): List<CourseStatusBean>? = learn.getCourseStatus(videos)

    suspend fun subscribeCourse(
        userId: Any?, classId: Int, skuId: Int, itemNo: String, teacherWxId: String,
        groupMemberTeacherId: Int, groupId: Int
    ) = learn.subscribeCourse(userId, classId, skuId, itemNo, teacherWxId, groupMemberTeacherId, groupId)

    suspend fun checkCourseUnlock(classId: Int?, skuId: Int?) = learn.checkCourseUnlock(classId, skuId)
}
