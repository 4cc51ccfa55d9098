/*
 * Strategy interface for acting on a chosen course entity.
 */
package abtest

import com.zenvetia.core.greendao.dao.CourseEntity

interface CourseHandler {
    fun handle(item: CourseEntity)

}
