/*
 * Extension properties classify a CourseEntity by its raw codes. A live status of 4 counts as live
 * now, and a class type of 2 or 3 counts as special.
 */
package app.util

import com.zenvetia.core.greendao.dao.CourseEntity

/*
* **********************************************************
* Description: Kotlin课程实体工具类
*
* **********************************************************
*/
val CourseEntity.isLiveNow: Boolean
    get() = this.courseLiveStatus == 4

val CourseEntity.isSpecialClassType: Boolean
    get() = this.classType == 2
            || this.classType == 3
