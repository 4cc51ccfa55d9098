package app.util

import com.zenvetia.core.greendao.dao.CourseEntity

/** The course flags of CourseEntityUtils, as the screens that call them as functions read them. */
fun CourseEntity.isLiveNow() = isLiveNow

fun CourseEntity.isSpecialClassType() = isSpecialClassType

/** A point (recorded) lesson: one that is not live now. */
fun CourseEntity.isPointCourse() = !isLiveNow
