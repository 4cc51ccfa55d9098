package com.zenvetia.calligraphy.base.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Today's next live lesson of the user (/stApi/sartreApp/study/today/live): which room, when it
 * starts ([startTimeStamp], by the server's clock [systemTime]); cardType 1 is a live lesson.
 */
@Parcelize
class CourseWarnBean(
    var liveId: Int? = null,
    var liveType: Int? = null,
    var roundId: Int? = null,
    var brandId: Int? = null,
    var cardType: Int? = null,
    var courseName: String? = null,
    var teacherName: String? = null,
    var courseStartDate: String? = null,
    var startTimeStamp: Long? = null,
    var systemTime: Long = 0,
) : Parcelable
