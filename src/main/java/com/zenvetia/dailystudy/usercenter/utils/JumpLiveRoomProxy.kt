package com.zenvetia.dailystudy.usercenter.utils

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import app.util.JsonUtils
import com.zenvetia.calligraphy.arouterservice.LiveRoomService
import com.zenvetia.dailystudy.usercenter.entity.CourseTipEntry

/**
 * Router path by which LiveRoomService lookups resolve to this class.
 */
@Route(path = "/app/JumpLiveRoom")
class JumpLiveRoomProxy :LiveRoomService{
    override fun init(context: Context?) {
    }

    override fun jumpToLiveRoom(json: String) {
        CourseTipRouter.handleCourseTip(JsonUtils.fromJson(json, CourseTipEntry.ListBean::class.java))
    }
}
