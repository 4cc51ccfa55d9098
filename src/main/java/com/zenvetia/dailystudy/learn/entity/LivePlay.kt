/*
 * Holds one formal-course lesson and maps its fields onto the LiveStatusEntity accessors that
 * shared live-status code reads. It parcels itself by writing its JSON with Gson and rebuilds
 * itself from that string, so every field Gson serializes crosses the parcel. The timer is marked
 * transient, so Gson leaves it out.
 */
package com.zenvetia.dailystudy.learn.entity

import android.os.CountDownTimer
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.zenvetia.core.IKeepEntity
import course.LiveStatusEntity

/**
 * One lesson of a course package (formal course), as the round, today and calendar lists return it.
 * The lists fill in the state fields after loading (live room status, download status, package
 * state). It is written to a parcel as its JSON.
 */
data class LivePlay(
    var id: Int?,
    var chapter: Int?,
    var courseName: String?,
    var courseType: Int?,
    var liveId: Int?,
    var liveType: Int?,
    var videoSource: String?,
    var isData: Int?,
    var unlockMode: Int?,
    var courseStartDate: String?,
    var startTimeStamp: Long?,
    var lecturerId: Int?,
    var lecturerName: String?,
    var photoUrl: String?,
    var taskType: Int?,
    var taskDetail: String?,
    var lastStudyTime: Boolean?,
    var playSeconds: Int?,
    var systemTime: Long?,
    var brandId: Int?,
    var lastStudyRecord: Boolean?,
    var locked: Boolean?,
    var isEvaluate: Boolean?,
    var paused: Boolean? = false,
    var overDue: Boolean? = false,
    var freezing: Boolean? = false,
    var taskId: Int?,
    var packageClassName: String?,
    var typeName: String?,
    var videoDownloadStatus: Int?,
    var liveRoomStatus: CourseStatusBean? = null,
    var isLock: Boolean?,
    var classId: String? = null,
    var finishTime: Int? = null,
    var skuId: Int? = null,
    var packageId: Int? = null,
    var className: String? = null,
    var countDown: Int? = null,
    var freezingDate: String? = null,
    var freezingOperationDate: String? = null,
    @Transient var timer: CountDownTimer? = null,
    var roundId: Int? = null,
    var platformType: String? = null,
    var videoSourcePro: Int? = null,
    var classType: Int = 0
) : LiveStatusEntity(), IKeepEntity, Parcelable {

    /** Days left of the package; 0 when unknown. */
    val countdown: Int get() = countDown ?: 0

    override val mId: Int? get() = id
    /**
     * classId is a string here: "12" gives 12, while "abc" or null gives null.
     */
    override val mClassId: Int? get() = classId?.toIntOrNull()
    override val mSkuId: Int? get() = skuId
    override val mTaskId: Int? get() = taskId
    /**
     * A lesson has no separate task detail id field, so its own id is returned here too.
     */
    override val mTaskDetailId: Int? get() = id
    override val mStartTimeStamp: Long? get() = startTimeStamp
    override val mSystemTime: Long? get() = systemTime
    /**
     * The video type comes from liveType.
     */
    override val mVideoType: Int? get() = liveType
    override val mLiveId: Int? get() = liveId
    override val mBrandId: Int? get() = brandId
    override val mCourseName: String? get() = courseName
    /**
     * Falls back to the package class name when the lesson has no course name.
     */
    override val classNameByCourseName: String? get() = courseName ?: className
    override val tName: String? get() = lecturerName
    override val tAvatar: String? get() = photoUrl
    override val labelName: String? get() = typeName

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes a single string, so createFromParcel must read exactly one string back.
        dest.writeString(Gson().toJson(this))
    }

    companion object CREATOR : Parcelable.Creator<LivePlay> {
        /**
         * Rebuilds the lesson from the JSON string that writeToParcel wrote, using a new Gson each
         * call.
         */
        override fun createFromParcel(source: Parcel): LivePlay =
            Gson().fromJson(source.readString(), LivePlay::class.java)

        /**
         * Slots start null for the parcel framework to fill.
         */
        override fun newArray(size: Int) = arrayOfNulls<LivePlay>(size)
    }
}
