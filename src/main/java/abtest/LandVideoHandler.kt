/*
 * Opens a course in the landscape video screen and hands the entity over through a shared cache.
 */
package abtest

import android.content.Intent
import app.util.AppContextHolder
import cache.CacheStore
import com.zenvetia.core.greendao.dao.CourseEntity
import router.RouterHelper

object LandVideoHandler : CourseHandler {
    override fun handle(item: CourseEntity) {
        AppContextHolder.getInstance().application
            .sendBroadcast(Intent("com.zenvetia.course.FINISH_NEW_PIP_ACTION"))
        // Stored under a fixed key; the target screen has to read the same key.
        CacheStore.getInstance().put("BFFragmentVideoLandActivity.courseEntity", item)
        // NEW_TASK together with CLEAR_TASK starts the screen in a fresh task.
        RouterHelper.getInstance().build("/bf/BFFragmentVideoLandActivity").withFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        ).navigation()

    }
}
