package com.zenvetia.calligraphy.ui.bbs.classwork

import android.os.Parcelable
import com.zenvetia.calligraphy.base.IKeepEntity
import kotlinx.parcelize.Parcelize

/**
 * A class (course round) and its lecturer as /stApi/sartreApp/courseRound/courseInfo sends it,
 * with the homework of its lesson in [taskDetail] (none when the lesson has no homework).
 */
@Parcelize
data class ClassWorkEntityObject(
    var brandId: Int = 0,
    var id: Int = 0,
    var courseName: String = "",
    var lecturerId: Int = 0,
    var lecturerName: String = "",
    var lecturerAvatar: String? = null,
    var lecturerIntro: String? = null,
    var courseStartDate: String? = null,
    var roundId: Int = 0,
    var skuId: Int = 0,
    var taskDetail: HomeWorkInfo? = null,
    var roundDetailId: Int? = null,
    var taskId: Int? = null,
    var taskType: Int? = null
) : Parcelable, IKeepEntity {
    fun hasClassWork() = taskDetail != null
}

/**
 * The homework of a lesson ([id] is its task detail id) and, for the viewer, whether a work was
 * handed in for it ([isSubmitted], the post [postId]).
 */
@Parcelize
data class HomeWorkInfo(
    var id: Int = 0,
    var title: String = "",
    var content: String? = null,
    var date: String = "",
    var period: String = "",
    var positionName: String = "",
    var className: String = "",
    var courseId: Int = 0,
    var courseName: String = "",
    var courseType: String = "PAID",
    var teacherId: Int = 0,
    var teacherName: String = "",
    var teacherAvatar: String? = null,
    var score: Int = 0,
    var examplePicUrl: String? = null,
    var taskType: Int = 0,
    var lessonId: Int = 0,
    var subjectId: Int = 0,
    var skuId: Int = 0,
    var homeworkId: Int = 0,
    var homeworkType: Int = 0,
    var isSubmitted: Boolean = false,
    var postId: Int = 0
) : Parcelable, IKeepEntity {
    val workId get() = id
}

/** Whether the viewer handed in a work for a homework, and the post it became. */
data class ClassWorkSubmitStatusEntityObject(
    var isSubmit: Boolean = false,
    var taskId: Int = 0
) : IKeepEntity

/** The chapter a lesson belongs to. */
data class ChapterInfoDataObject(
    var chapterId: Int? = null,
    var chapterName: String? = null,
    var taskDetailId: Int? = null
) : IKeepEntity

/** How a class homework screen was opened: paid class, free class, or BF class. */
enum class ClassWorkType { PAID, FREE, BFCLASS }

/** How a homework screen was opened: paid class, free class, or BF class. */
enum class HomeWorkType { PAID, FREE, BFCLASS }
