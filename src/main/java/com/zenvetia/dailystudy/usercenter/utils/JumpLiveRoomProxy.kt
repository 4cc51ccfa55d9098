package com.zenvetia.dailystudy.usercenter.utils

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvetia.calligraphy.arouterservice.LiveRoomService

/**
 * Router path by which LiveRoomService lookups resolve to this class.
 */
@Route(path = "/app/JumpLiveRoom")
class JumpLiveRoomProxy :LiveRoomService{
    override fun init(context: Context?) {
    }
}
