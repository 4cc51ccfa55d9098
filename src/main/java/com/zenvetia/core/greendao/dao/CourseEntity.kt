/*
 * A mutable holder of lesson fields with no logic of its own. The only behaviour is the Parcelable
 * contract, where one Gson round trip carries every field, nested objects included. Because of
 * that, there is no per-field write and read list to keep in step. Reference fields start as null
 * and the fields without a type start at 0.
 */
package com.zenvetia.core.greendao.dao

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.zenvetia.calligraphy.base.bean.GXVideoBean
import com.zenvetia.core.greendao.entity.CoursewareMakeUpEntity
import com.zenvetia.core.nodestudy.ShortVideoEntity

/** A lesson as the players and course screens use it; built with CourseEntityBuilder. Parcelled as its JSON. */
class CourseEntity : Parcelable {
    var courseId: Int? = null
    var courseName: String? = null
    var courseOnShowId: String? = null
    var courseStartTime: Long? = null
    var courseEndTime: Long? = null
    /** 4: live now. */
    var courseLiveStatus: Int? = null
    var courseTeacherName: String? = null
    var attendClassDate: String? = null
    var attendClassTime: String? = null
    var productionName: String? = null
    var liveProvider: String? = null
    var liveProviderMakeUp: String? = null
    var playWebcastId: String? = null
    var playWebcastIdForMakeUp: String? = null
    var videoSourcePro: Int? = null
    var quizzesGroupId: String? = null
    var quizzesFinished: Boolean? = null
    /**
     * Kotlin would name the setter of an is-prefixed property setAttend; the JvmName keeps Java
     * callers on setIsAttend while the getter stays isAttend(), and the same holds for the four
     * lines below.
     */
    @set:JvmName("setIsAttend") var isAttend: Boolean? = null
    @set:JvmName("setIsTraining") var isTraining: Int? = null
    @set:JvmName("setIsExpired") var isExpired: Int? = null
    @set:JvmName("setIsWorkFinished") var isWorkFinished: Boolean? = null
    @set:JvmName("setIsFakeLive") var isFakeLive: String? = null
    var tatolNumber: String? = null
    var nowNumber: String? = null
    var audioURL: String? = null
    var homeWorkId: String? = null
    var pdfReadTimeForMakeUp: String? = null
    var pdfUrlForMakeUp: CoursewareMakeUpEntity? = null
    var expiredLessonName: String? = null
    var teacherAvatar: String? = null
    var preparePostUrl: String? = null
    var type: String? = null
    /**
     * From here on, fields without ? start at 0. Gson can build this class through its no-argument
     * constructor, so a key missing from the JSON leaves 0 rather than null.
     */
    var ordDetailId = 0
    var mockExamId = 0
    var mockExamName: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var exerciseExamId = 0
    var exercisePaperId = 0
    var exerciseRecordId = 0
    var statusCode: String? = null
    var recordId = 0
    var score: String? = null
    var waitDays = 0
    var teacherId = 0
    var teacherEmail: String? = null
    var teacherWeChatNumber: String? = null
    var teacherWx: String? = null
    var paperIdSource: String? = null
    var replayState = 0
    var hasAttachment = 0
    var attachments: List<AttachmentEntity>? = null
    var shortVideoEntity: ShortVideoEntity? = null
    var gxVideoBean: GXVideoBean? = null
    var videoType: String? = null
    var videoTimeForReplay = 0
    var videoTimeForMakeup = 0
    var hasFragment = 0
    var subjectId = 0
    var classId: String? = null
    var classType = 0
    var itemNo: String? = null
    var skuId = 0
    var brandId = 0
    var limitedTime = 0L
    var leftTime = 0L
    var progress = 0
    var normalCourseRoundId: String? = null
    var taskId = 0
    var taskDetailId = 0
    var videoId = 0
    var examUrl: String? = null
    var showDetailUrl: String? = null

    override fun describeContents() = 0

    /**
     * Gson walks all fields by reflection, nested beans such as attachments and gxVideoBean
     * included, so a new field needs no change here; flags are ignored.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    /**
     * Naming the companion CREATOR gives Java the static CREATOR field that Parcelable looks up.
     */
    companion object CREATOR : Parcelable.Creator<CourseEntity> {
        // Reads back exactly the one string writeToParcel wrote and builds a new object from it,
        // so the receiver gets an equal copy, not the same instance.
        override fun createFromParcel(source: Parcel): CourseEntity = Gson().fromJson(source.readString(), CourseEntity::class.java)
        override fun newArray(size: Int) = arrayOfNulls<CourseEntity>(size)
    }
}
