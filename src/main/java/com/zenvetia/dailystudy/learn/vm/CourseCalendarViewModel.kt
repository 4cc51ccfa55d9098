/*
 * Loads one day's lessons of a package round through StudyApi and publishes them, along with the
 * days that have lessons and the course-type tabs present that day. updateOrderState sends the
 * request and stamps each lesson with the caller's package state. It then fills in live room
 * status through a CoursePackageViewModel it owns, and only after that writes the LiveData.
 * setCourseTypes has to be called before a load for tabs to be non-empty, because tabs are
 * filtered from that list. getCourseList and findPositionByUuid read the last published result;
 * the remaining suspend methods pass straight to the package model.
 */
package com.zenvetia.dailystudy.learn.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.customtab.CourseTypeBean
import com.zenvetia.dailystudy.learn.entity.CourseDataEntity
import com.zenvetia.dailystudy.learn.entity.CourseStatusBean
import com.zenvetia.dailystudy.learn.entity.FormalCourseBean
import com.zenvetia.dailystudy.learn.entity.HasCourseDateBean
import com.zenvetia.dailystudy.learn.entity.LivePlay
import kotlinx.coroutines.launch
import learn.api.StudyApi
import network.ApiServiceFactory

/**
 * The course calendar of a package: the lessons of the chosen day (by course type tab) and the
 * days that have lessons. The lesson calls are those of the package page.
 */
class CourseCalendarViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * A private instance used only for its request methods; none of its own LiveData is observed
     * here.
     */
    private val packageModel = CoursePackageViewModel(application)
    private val api: StudyApi by lazy { ApiServiceFactory.create(StudyApi::class.java) }

    val formalCourse = MutableLiveData<FormalCourseBean?>()
    val hasCourseDates = MutableLiveData<List<HasCourseDateBean>>()
    val tabs = MutableLiveData<List<CourseTypeBean>>()
    val selectedTab = MutableLiveData<CourseTypeBean?>()
    /**
     * An alias of selectedTab: both names give the same LiveData object.
     */
    val selectedCourseType get() = selectedTab
    private var courseTypes: List<CourseTypeBean>? = null
    /**
     * Counts loads, so that only the newest of overlapping loads writes its results.
     */
    private var loadSeq = 0

    fun setCourseTypes(list: List<CourseTypeBean>?) {
        courseTypes = list
    }

    /** Loads the lessons of [dateStr] (yyyy-MM-dd) of the package round [taskId]. */
    fun updateOrderState(
        paused: Boolean, suspendDays: Int, freezingDate: String?, freezingOperationDate: String?,
        taskId: Int?, selectedClassName: String?, dateStr: String
    ) {
        // The number is taken before launching. Two quick date taps, say loads 3 and 4, both run,
        // but only load 4 reaches the LiveData; load 3 stops at the check because loadSeq is then
        // 4.
        val seq = ++loadSeq
        viewModelScope.launch {
            val body = JsonObject().apply {
                addProperty("roundId", taskId)
                addProperty("date", dateStr)
            }
            // A thrown exception or an unsuccessful response gives null, which later clears
            // formalCourse.
            val bean = try {
                api.findCourseByDate(body).takeIf { it.isSuccess }?.data
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            bean?.courseList?.forEach { play ->
                play.taskId = taskId
                play.packageClassName = selectedClassName
                play.paused = paused
                // overDue is true when no suspend days remain, zero included; freezing is true
                // only when there is an operation date but no freezing date.
                play.overDue = suspendDays <= 0
                play.freezing = freezingDate == null && freezingOperationDate != null
            }
            // Lessons of the sunlands_pro platform type are left out of the status query. When no
            // ids remain, no request is made and each lesson keeps its current status.
            bean?.courseList?.let { plays ->
                val ids = plays.filter { it.platformType != "sunlands_pro" }.mapNotNull { it.liveId }
                val statuses = if (ids.isEmpty()) null else packageModel.getLiveRoomStatus(ids)
                plays.forEach { p -> p.liveRoomStatus = statuses?.firstOrNull { it.videoId == p.liveId } ?: p.liveRoomStatus }
            }
            // Checked after every suspending call, so a newer load started meanwhile wins and this
            // older result is dropped entirely, tabs included.
            if (seq != loadSeq) return@launch
            formalCourse.value = bean
            // Replaced only when the response carries dates, so a failed load keeps the previous
            // calendar marks.
            bean?.hasCourseDate?.let { hasCourseDates.value = it }
            val codes = bean?.courseList?.mapNotNull { it.courseType }?.distinct().orEmpty()
            // Tabs keep the order of courseTypes, not of the lessons. For example, types [1,2,3]
            // with lessons of types 3 and 1 give tabs 1 then 3; a null bean gives no tabs.
            tabs.value = courseTypes.orEmpty().filter { it.code in codes }
        }
    }

    /**
     * Reads the last published result; empty before any load or after a failed one.
     */
    fun getCourseList(code: Int): List<LivePlay> =
        formalCourse.value?.courseList?.filter { it.courseType == code }.orEmpty()

    /**
     * The key is taskId, id and liveId joined as text; for example, 5, 12 and 900 give "512900".
     * Returns -1 when no lesson of that type matches.
     */
    fun findPositionByUuid(code: Int, uuid: String): Int =
        getCourseList(code).indexOfFirst { "${it.taskId}${it.id}${it.liveId}" == uuid }

    suspend fun getCourseData(id: Int): List<CourseDataEntity>? = packageModel.findRoundCourseFile(id)

    suspend fun getLiveStatus(ids: List<Int>): List<CourseStatusBean>? = packageModel.getLiveRoomStatus(ids)

    /** Whether the user has checked in (punched) for the round: the room then opens as attended. */
    suspend fun isVideoDownloaded(taskId: Int): Boolean = packageModel.checkStudyPunch(taskId)

    suspend fun reportStartLearn(taskId: Int?, id: Int?) = packageModel.recordLastStudy(taskId, id)
}
