/*
 * Builds a CourseEntityBuilder for a room and opens a course video screen with it. The room id
 * goes into both the webcast id and the on-show id, and the class and round ids are fixed at "0".
 * openCourseVideo first broadcasts an action to close a picture-in-picture player. It then builds
 * the entity, stores it in CacheStore and routes to the free or the trial activity. The entity
 * travels through CacheStore, not through the route.
 */
package app.util

import android.content.Context
import android.content.Intent
import cache.CacheStore
import com.zenvetia.core.greendao.dao.CourseEntityBuilder
import router.RouterHelper

object CourseNavigator {
    fun buildCourseEntityBuilder(
        roomId: String,
        liveStatus: Int,
        isFakeLive: Boolean = false,
        isPro: Boolean = false
    ): CourseEntityBuilder {
        val courseEntityBuilder = CourseEntityBuilder.aCourseEntity()
        courseEntityBuilder.withPlayWebcastId(roomId)
        courseEntityBuilder.withCourseOnShowId(roomId)
        courseEntityBuilder.withCourseLiveStatus(liveStatus)
        courseEntityBuilder.withClassId("0")
        courseEntityBuilder.withNormalCourseRoundId("0")
        // isPro only chooses which live provider string is stored.
        if (isPro) {
            courseEntityBuilder.withLiveProvider("sunlands_pro")
        } else {
            courseEntityBuilder.withLiveProvider("sunlands")
        }
        // A course that is not a fake live stores an empty string, not null.
        if (isFakeLive) {
            courseEntityBuilder.withIsFakeLive("newLive")
        } else {
            courseEntityBuilder.withIsFakeLive("")
        }
        return courseEntityBuilder
    }

    fun openCourseVideo(
        context: Context,
        builder: CourseEntityBuilder,
        isFreeClass: Boolean = true
    ) {
        context.sendBroadcast(Intent("com.zenvetia.course.FINISH_NEW_PIP_ACTION"))
        val entity = builder.build()
        // Both branches store the entity under the same key before navigating, so only the route
        // differs.
        if (isFreeClass) {
            CacheStore.instance.put("BFFragmentVideoLandActivity.courseEntity", entity)
            RouterHelper.getInstance().build("/bf/BFFreeCourseVideoActivity").navigation(context)
        } else {
            CacheStore.instance.put("BFFragmentVideoLandActivity.courseEntity", entity)
            RouterHelper.getInstance().build("/bf/BFTrialVideoActivity").navigation(context)
        }
    }

    /**
     * Collapses any status to two values. 1 stays 1, and every other value becomes 4, including 0
     * and negatives; for example, 3 maps to 4.
     */
    fun mapLiveStatus(courseLiveStatus: Int) = when (courseLiveStatus) {
        1 -> 1
        else -> 4
    }
}
