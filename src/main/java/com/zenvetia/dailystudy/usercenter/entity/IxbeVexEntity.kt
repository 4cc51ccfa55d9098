/*
 * Maps a trial live lesson's fields onto LiveStatusEntity's m-prefixed properties, so base-class
 * code can read it like any live entry. Every override is a getter that reads its field on each
 * access, so later changes to a field show through. Some fields, such as isLock, playDuration and
 * teacherWxQrUrl, are not exposed through an override.
 */
package com.zenvetia.dailystudy.usercenter.entity

import com.zenvetia.core.IKeepEntity
import course.LiveStatusEntity

/** A trial live lesson (public course of a trial SKU); isLock = the user reserved/unlocked it. */
class IxbeVexEntity : LiveStatusEntity(), IKeepEntity {
    var videoId: Int? = null
    var liveId: Int? = null
    var classId: Int? = null
    var taskId: Int? = null
    var taskdetailId: Int? = null
    var courseName: String? = null
    var className: String? = null
    var teacherName: String? = null
    var teacherAvatar: String? = null
    var teacherWxId: String? = null
    var teacherWxQrUrl: String? = null
    var itemNo: String? = null
    var brandId: Int? = null
    var skuId: Int? = null
    var groupId: Int? = null
    var groupMemberTeacherId: Int? = null
    var isLock: Boolean? = null
    var playDuration: Int? = null
    var videoType: Int? = null
    var startTimeStamp: Long? = null
    var systemTime: Long? = null
    var liveStartTime: String? = null
    var label: String? = null

    /**
     * The base class's id is the videoId here, not the liveId.
     */
    override val mId: Int? get() = videoId
    override val mClassId: Int? get() = classId
    override val mSkuId: Int? get() = skuId
    override val mTaskId: Int? get() = taskId
    override val mTaskDetailId: Int? get() = taskdetailId
    override val mStartTimeStamp: Long? get() = startTimeStamp
    override val mSystemTime: Long? get() = systemTime
    override val mVideoType: Int? get() = videoType
    override val mLiveId: Int? get() = liveId
    override val mTeacherWxId: String? get() = teacherWxId
    override val mBrandId: Int? get() = brandId
    override val mItemNo: String? get() = itemNo
    override val mGroupMemberTeacherId: Int? get() = groupMemberTeacherId
    override val mGroupId: Int? get() = groupId
    override val mCourseName: String? get() = courseName
    override val mLiveStartTime: String? get() = liveStartTime
    /**
     * courseName wins, and className is used only when courseName is null; a null courseName with
     * className "A" gives "A", and both null give null.
     */
    override val classNameByCourseName: String? get() = courseName ?: className
    override val tName: String? get() = teacherName
    override val tAvatar: String? get() = teacherAvatar
    override val labelName: String? get() = label
}
