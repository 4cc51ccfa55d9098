/*
 * Turns a course reminder into a JSON description of its live course and hands it to the
 * LiveRoomService found at /app/JumpLiveRoom.
 */
package com.zenvetia.dailystudy.usercenter.utils

import com.alibaba.android.arouter.launcher.ARouter
import com.zenvetia.calligraphy.arouterservice.LiveRoomService
import com.zenvetia.dailystudy.usercenter.entity.CourseTipEntry
import org.json.JSONObject

/** Opens what a course reminder is about: the course's live room, through /app/JumpLiveRoom. */
object CourseTipRouter {

    fun handleTipClick(tip: CourseTipEntry.ListBean?) {
        // A null reminder, or one without a liveId, opens nothing.
        val liveId = tip?.liveId ?: return
        // Missing fields get defaults: 0 for the ids and type, 0L for the start date and an empty
        // course name.
        val course = JSONObject()
            .put("liveId", liveId)
            .put("liveType", tip.liveType ?: 0)
            .put("roundId", tip.roundId ?: 0)
            .put("courseName", tip.courseName ?: "")
            .put("brandId", tip.brandId ?: 0)
            .put("courseStartDate", tip.courseStartDate ?: 0L)
        (ARouter.getInstance().build("/app/JumpLiveRoom").navigation() as? LiveRoomService)
            ?.jumpToLiveRoom(course.toString())
    }

    fun handleCourseTip(tip: CourseTipEntry.ListBean?) = handleTipClick(tip)
}
