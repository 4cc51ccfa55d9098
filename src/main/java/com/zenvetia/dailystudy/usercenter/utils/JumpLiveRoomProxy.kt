/*
 * Registered as an ARouter route implementing LiveRoomService. It reads a lesson JSON string and
 * opens its live room through LoginNavigator. The status is chosen by the start time, missing keys
 * fall back to opt defaults, and init needs no setup.
 */
package com.zenvetia.dailystudy.usercenter.utils

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import app.util.AppContextHolder
import com.zenvetia.calligraphy.arouterservice.LiveRoomService
import login.LoginNavigator
import org.json.JSONObject

@Route(path = "/app/JumpLiveRoom")
class JumpLiveRoomProxy :LiveRoomService{
    override fun init(context: Context?) {
    }

    /** Opens the lesson's room: not started yet (2) before its start time, live (3) from then on. */
    override fun jumpToLiveRoom(json: String) {
        // Malformed JSON makes JSONObject throw JSONException.
        val lesson = JSONObject(json)
        // A missing courseStartDate reads as 0, so the current time is never earlier and the
        // status is 3.
        val status = if (System.currentTimeMillis() < lesson.optLong("courseStartDate")) 2 else 3
        // A msgSubType of "FREE" passes 1 and anything else passes 0. Every other unnamed argument
        // is a fixed constant.
        LoginNavigator.startLiveRoom(
            AppContextHolder.getInstance().getContext(), lesson.optString("courseName"), lesson.optInt("liveId"), status,
            lesson.optInt("roundId"), null, 0, 0, if (lesson.optString("msgSubType") == "FREE") 1 else 0, "",
            lesson.optInt("brandId"), 0, true, "", "", false, 0, lesson.optInt("liveType"), 0, 0,
        )
    }
}
