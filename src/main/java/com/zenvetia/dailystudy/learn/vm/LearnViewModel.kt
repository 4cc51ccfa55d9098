/*
 * Wraps the learn-page requests of StudyApi: room status of videos, the server clock, trial
 * reservations and a SKU's before- and after-class info. The suspend methods switch to the IO
 * dispatcher and catch exceptions, returning a fallback instead (null, false or the device clock).
 * The two request methods instead launch in viewModelScope and post to beforeClassInfo or
 * afterClassInfo, leaving the old value in place on failure. The time checks are pure functions
 * that take the server time as an argument, typically from getServerTime.
 */
package com.zenvetia.dailystudy.learn.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.dailystudy.learn.entity.AfterClassInfoEntity
import com.zenvetia.dailystudy.learn.entity.BeforeClassInfoEntity
import com.zenvetia.dailystudy.learn.entity.CourseStatusBean
import coursetype.AfterClassType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import learn.api.StudyApi
import network.ApiServiceFactory
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shared state of the learn pages: the live room status of lessons and trial videos, the server
 * time that decides before/after class, reservations, and the before/after-class pages' data.
 */
class LearnViewModel(application: Application) : AndroidViewModel(application) {

    private val api: StudyApi by lazy { ApiServiceFactory.create(StudyApi::class.java) }

    /**
     * Public and mutable, unlike afterClassInfo, which is exposed read-only through
     * getAfterClassInfoLiveData.
     */
    val beforeClassInfo = MutableLiveData<BeforeClassInfoEntity>()
    private val afterClassInfo = MutableLiveData<AfterClassInfoEntity>()
    fun getAfterClassInfoLiveData(): LiveData<AfterClassInfoEntity> = afterClassInfo

    /** Room status of videos given as {"id":..,"videoType":..}; null on failure or none. */
    suspend fun getCourseStatus(videos: List<JSONObject>): List<CourseStatusBean>? = withContext(Dispatchers.IO) {
        try {
            // Each given object goes into the videoList array unchanged and in order.
            val body = JSONObject().put("videoList", JSONArray().apply { videos.forEach { put(it) } })
            val resp = api.judge(body)
            val array = resp.data
            if (!resp.isSuccess || array == null || array.length() == 0) return@withContext null
            // Builds one bean per array entry, in array order; numeric fields that are missing or
            // JSON null become null through the helpers below, not 0.
            List(array.length()) { i ->
                val o = array.getJSONObject(i)
                CourseStatusBean(
                    o.optIntOrNull("id"), o.optString("liveEndTime", null), o.optLongOrNull("liveEndTimeNum"),
                    o.optString("liveStartTime", null), o.optLongOrNull("liveStartTimeNum"), o.optString("roomId", null),
                    o.optIntOrNull("roomStatus"), o.optString("statusDesc", null), o.optString("teachUnitId", null),
                    o.optIntOrNull("thirdRoomStatus"), o.optIntOrNull("videoId")
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * optInt alone gives 0 for a missing key, and the has and isNull checks keep absence distinct.
     * For example, {"roomStatus":null} gives null and {"roomStatus":3} gives 3.
     */
    private fun JSONObject.optIntOrNull(name: String) = if (has(name) && !isNull(name)) optInt(name) else null
    private fun JSONObject.optLongOrNull(name: String) = if (has(name) && !isNull(name)) optLong(name) else null

    /** The server's clock in milliseconds; the device's when the server can't be asked. */
    suspend fun getServerTime(): Long = withContext(Dispatchers.IO) {
        try {
            // A failed response, a null time or an exception all fall back to the device clock, so
            // the result is never null but may not come from the server.
            api.getFreeStudySystemTime().takeIf { it.isSuccess }?.data
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: System.currentTimeMillis()
    }

    /**
     * Another name for getServerTime; each call makes a fresh request.
     */
    suspend fun getCurrentTime(): Long = getServerTime()

    /** A live lesson (type 1 or 7) that has not started yet. */
    fun isBeforeClass(startTime: Long, videoType: Int, serverTime: Long): Boolean =
        (videoType == 1 || videoType == 7) && startTime > serverTime

    /**
     * The same test as isBeforeClass under another name.
     */
    fun isNotStarted(startTime: Long, videoType: Int, serverTime: Long) = isBeforeClass(startTime, videoType, serverTime)

    /** A live lesson that has started and ended without a replay (room status 5). */
    fun isAfterClass(startTime: Long, videoType: Int, roomStatus: Int, serverTime: Long): Boolean =
        (videoType == 1 || videoType == 7) && startTime in 1..serverTime && roomStatus == 5

    /** Reserves a trial lesson for the user; true when the server took it. */
    suspend fun subscribeCourse(
        userId: Any?, classId: Int, skuId: Int, itemNo: String, teacherWxId: String,
        groupMemberTeacherId: Int, groupId: Int
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            // userId is sent as its toString text; the other fields are sent as given.
            val body = JSONObject().put("userId", userId?.toString()).put("classId", classId).put("skuId", skuId)
                .put("itemNo", itemNo).put("teacherWxId", teacherWxId)
                .put("groupMemberTeacherId", groupMemberTeacherId).put("groupId", groupId)
            // Only the success flag is used; any data in the response is ignored.
            api.lockExperience(body).isSuccess
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /** Whether the user reserved the trial class [classId] already. */
    suspend fun checkCourseUnlock(classId: Int?, skuId: Int?): Boolean = withContext(Dispatchers.IO) {
        try {
            // The record is a comma-separated list of class ids; a failed response or null data
            // gives an empty string and so false.
            val record = api.getClassSubscribeRecord().takeIf { it.isSuccess }?.data.orEmpty()
            // Entries are trimmed before comparing, so "12, 34" matches classId 34; a null classId
            // matches no entry.
            record.split(',').any { it.trim() == classId?.toString() }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * canAddSku and hasTypeFragment ask the same AfterClassType.has question about the SKU.
     */
    fun canAddSku(skuId: Int) = AfterClassType.has(skuId)

    fun hasTypeFragment(skuId: Int) = AfterClassType.has(skuId)

    /**
     * The result arrives in beforeClassInfo; on failure the previous value stays, so observers see
     * no new value.
     */
    fun requestCourseInfo(skuId: Int, skuItemId: Int, classId: String, courseClassify: Int) {
        viewModelScope.launch {
            val body = JsonObject().apply {
                addProperty("skuId", skuId)
                addProperty("skuItemId", skuItemId)
                addProperty("classId", classId)
                addProperty("courseClassify", courseClassify)
            }
            // Only the network call runs on IO; the LiveData write after it runs back on
            // viewModelScope's main dispatcher, where setting value is allowed.
            val resp = withContext(Dispatchers.IO) {
                try { api.getCourseBeforeInfo(body) } catch (e: Exception) { e.printStackTrace(); null }
            }
            resp?.takeIf { it.isSuccess }?.data?.let { beforeClassInfo.value = it }
        }
    }

    /**
     * Same flow as requestCourseInfo, except that classId is numeric here and the result goes to
     * afterClassInfo.
     */
    fun requestAfterClassInfo(skuId: Int, skuItemId: Int, classId: Int, courseClassify: Int) {
        viewModelScope.launch {
            val body = JsonObject().apply {
                addProperty("skuId", skuId)
                addProperty("skuItemId", skuItemId)
                addProperty("classId", classId)
                addProperty("courseClassify", courseClassify)
            }
            val resp = withContext(Dispatchers.IO) {
                try { api.getCourseAfterInfo(body) } catch (e: Exception) { e.printStackTrace(); null }
            }
            resp?.takeIf { it.isSuccess }?.data?.let { afterClassInfo.value = it }
        }
    }
}
