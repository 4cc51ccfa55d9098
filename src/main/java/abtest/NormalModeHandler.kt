/*
 * Opens the course's live room through LoginNavigator, taking status and play type from the
 * entity.
 */
package abtest

import com.zenvetia.core.greendao.dao.CourseEntity
import login.LoginNavigator

object NormalModeHandler : CourseHandler {
    override fun handle(item: CourseEntity) {
        LoginNavigator.openLiveRoom(
            item,
            item.courseLiveStatus ?: 0,
            item.productionName,
            if (item.courseLiveStatus == 4) "POINT" else "ONLIVE",
            false,
            item.liveProvider
        )
    }
}
