package com.zenvetia.calligraphy.arouterservice

import com.alibaba.android.arouter.facade.template.IProvider

/** Opens a lesson's live room from outside the course pages (provider at /app/JumpLiveRoom). */
interface LiveRoomService : IProvider {
    /** [json]: the lesson as a course reminder (liveId, liveType, roundId, courseName, brandId, msgSubType, courseStartDate). */
    fun jumpToLiveRoom(json: String)
}
