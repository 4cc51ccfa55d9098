package course

/**
 * What the learn lists read of a course row, whatever its source: a formal lesson (LivePlay), a
 * trial video (VideoEntity) or a trial live (IxbeVexEntity). The m-prefixed members map each
 * source's own fields; the state fields are parsed from the reply when present and changed by the
 * lists (a countdown that ends starts the live, a reservation sets isRemind).
 */
abstract class LiveStatusEntity {
    var isUnlock: Boolean? = null
    @set:JvmName("setUnlockFlag") var unlock: Boolean? = null
    var liveStatus: Int = 0
    var isRemind: Boolean? = null

    open val mId: Int? get() = null
    open val mClassId: Int? get() = null
    open val mSkuId: Int? get() = null
    open val mTaskId: Int? get() = null
    open val mTaskDetailId: Int? get() = null
    open val mStartTimeStamp: Long? get() = null
    open val mSystemTime: Long? get() = null
    open val mVideoType: Int? get() = null
    open val mLiveId: Int? get() = null
    open val mTeacherWxId: String? get() = null
    open val mBrandId: Int? get() = null
    open val mItemNo: String? get() = null
    open val mGroupMemberTeacherId: Int? get() = null
    open val mGroupId: Int? get() = null
    open val mIsWork: Boolean? get() = null
    open val mCourseName: String? get() = null
    /** The start as text ("yyyy-MM-dd HH:mm:ss"). */
    open val mLiveStartTime: String? get() = null
    open val classNameByCourseName: String? get() = null
    open val tName: String? get() = null
    open val tAvatar: String? get() = null
    open val labelName: String? get() = null
    /** The start in milliseconds. */
    open val classTime: Long? get() = mStartTimeStamp
}
