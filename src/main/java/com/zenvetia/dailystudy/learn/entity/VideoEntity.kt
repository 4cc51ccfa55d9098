/*
 * Carries one trial-course video as mutable nullable fields and exposes them through the
 * LiveStatusEntity accessors. Shared live-status code can then read it the same way it reads a
 * formal lesson.
 */
package com.zenvetia.dailystudy.learn.entity

import com.zenvetia.core.IKeepEntity
import course.LiveStatusEntity

/**
 * One video of a trial course (experience course): today's trial row and the trial tag list.
 * Its live room status is filled in after loading.
 */
class VideoEntity : LiveStatusEntity(), IKeepEntity {
    var id: Int? = null
    var videoType: Int? = null
    var classId: Int? = null
    var taskId: Int? = null
    var taskDetailId: Int? = null
    var liveId: Int? = null
    var courseName: String? = null
    var className: String? = null
    var teacherWxId: String? = null
    var teacherName: String? = null
    var teacherAvatar: String? = null
    var brandId: Int? = null
    var skuId: Int? = null
    var itemNo: String? = null
    var groupId: Int? = null
    var groupMemberTeacherId: Int? = null
    var isWork: Boolean? = null
    var startTimeStamp: Long? = null
    var systemTime: Long? = null
    var liveStartTime: String? = null
    var label: String? = null
    var liveRoomStatus: CourseStatusBean? = null

    override val mId: Int? get() = id
    /**
     * Unlike LivePlay, classId is already numeric and passes through unchanged.
     */
    override val mClassId: Int? get() = classId
    override val mSkuId: Int? get() = skuId
    override val mTaskId: Int? get() = taskId
    /**
     * This has its own taskDetailId, so it can differ from id; LivePlay returns id here.
     */
    override val mTaskDetailId: Int? get() = taskDetailId
    override val mStartTimeStamp: Long? get() = startTimeStamp
    override val mSystemTime: Long? get() = systemTime
    override val mVideoType: Int? get() = videoType
    override val mLiveId: Int? get() = liveId
    /**
     * LivePlay overrides none of these five accessors, so for a lesson they keep whatever
     * LiveStatusEntity returns.
     */
    override val mTeacherWxId: String? get() = teacherWxId
    override val mBrandId: Int? get() = brandId
    override val mItemNo: String? get() = itemNo
    override val mGroupMemberTeacherId: Int? get() = groupMemberTeacherId
    override val mGroupId: Int? get() = groupId
    override val mIsWork: Boolean? get() = isWork
    override val mCourseName: String? get() = courseName
    override val mLiveStartTime: String? get() = liveStartTime
    /**
     * Course name first, then class name, as in LivePlay.
     */
    override val classNameByCourseName: String? get() = courseName ?: className
    /**
     * Name and avatar come from the teacher fields, where LivePlay uses the lecturer's.
     */
    override val tName: String? get() = teacherName
    override val tAvatar: String? get() = teacherAvatar
    override val labelName: String? get() = label
}
