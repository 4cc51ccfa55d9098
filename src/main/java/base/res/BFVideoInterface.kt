package base.res

import com.zenvetia.core.greendao.dao.CourseEntity

/** A video screen as its menu sees it: its course, and the count that switches its small window (0: on). */
interface BFVideoInterface {
    fun getGiftCount(): Int
    fun setGiftCount(count: Int)
    fun getCourseEntiy(): CourseEntity
}
