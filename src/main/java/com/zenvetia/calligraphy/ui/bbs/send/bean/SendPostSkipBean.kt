package com.zenvetia.calligraphy.ui.bbs.send.bean

import android.os.Parcelable
import com.zenvetia.calligraphy.base.IKeepEntity
import kotlinx.parcelize.Parcelize

/**
 * The homework a course post is handed in for: the lesson ([taskDetailId]), its course, teacher and
 * time, and whether the course is "PAID" or "FREE" ([courseType]).
 */
@Parcelize
data class SendPostSkipBean(
    val taskId: Int = 0,
    val taskDetailId: String = "",
    val taskStartTime: String = "",
    val courseType: String = "",
    val teacherName: String? = "",
    val courseName: String? = "",
    val ixbeVexTaskId: Int? = null,
    val skuCateId: String = "",
    val skuId: String = "",
    val homeworkId: String = "",
    val homeworkType: Int = 0,
    val teacherId: Int? = null
) : Parcelable, IKeepEntity {
    val courseTime: String
        get() = taskStartTime
}
