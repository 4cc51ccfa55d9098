package com.zenvetia.calligraphy.arouterservice

import android.content.Intent
import app.util.AppContextHolder
import com.alibaba.android.arouter.facade.template.IProvider
import com.zenvetia.dailystudy.learn.entity.BeforeClassEntity
import com.zenvetia.dailystudy.learn.ui.BeforeClassActivity
import org.json.JSONObject

/**
 * Opens a course's live room (route /app/JumpLiveRoom) from a JSON of the course: liveId, liveType,
 * roundId, courseName, brandId, courseStartDate. The course's "before class" page is opened, which
 * enters the room once the class is on.
 */
interface LiveRoomService : IProvider {

    fun jumpToLiveRoom(json: String) {
        val course = JSONObject(json)
        val entity = BeforeClassEntity(
            id = course.optInt("roundId").takeIf { it > 0 },
            liveId = course.optInt("liveId").takeIf { it > 0 },
            liveType = course.optInt("liveType"),
            courseName = course.optString("courseName"),
            titleName = course.optString("courseName"),
            brandId = course.optInt("brandId").takeIf { it > 0 },
            startTime = course.optLong("courseStartDate").takeIf { it > 0 }
        )
        val context = AppContextHolder.getInstance().getContext()
        context.startActivity(
            Intent(context, BeforeClassActivity::class.java)
                .putExtra("bundleData", entity)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
