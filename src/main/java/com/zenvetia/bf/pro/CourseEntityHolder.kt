package com.zenvetia.bf.pro

import android.content.Intent
import cache.CacheStore
import com.zenvetia.core.greendao.dao.CourseEntity

/**
 * The course a live room was opened for, from what its starter passed: the entity itself (extra "courseEntity",
 * LoginNavigator.openLiveRoom), the entity left in CacheStore (CourseNavigator, LandVideoHandler), or the room
 * parameters of LoginNavigator.startLiveRoom and its kin.
 */
object CourseEntityHolder {
    const val KEY = "BFFragmentVideoLandActivity.courseEntity"

    fun from(intent: Intent?): CourseEntity? {
        intent ?: return null
        intent.getParcelableExtra<CourseEntity>("courseEntity")?.let { return it }
        CacheStore.get(KEY, CourseEntity::class.java)?.let {
            CacheStore.remove(KEY)
            intent.putExtra("courseEntity", it)
            return it
        }
        val roomId = intent.getStringExtra("lessonId") ?: return null
        return CourseEntity().apply {
            courseName = intent.getStringExtra("name")
            courseOnShowId = roomId
            playWebcastId = roomId
            courseLiveStatus = intent.getIntExtra("roomStatus", 0)
            classId = intent.getStringExtra("classId")
            teacherWeChatNumber = intent.getStringExtra("teacherWxId")
            teacherWx = teacherWeChatNumber
            taskId = intent.getIntExtra("taskId", 0)
            taskDetailId = intent.getIntExtra("testPaperId", 0)
            videoId = taskDetailId
            itemNo = intent.getStringExtra("pageType")
            brandId = intent.getIntExtra("brandId", 0)
            skuId = intent.getIntExtra("skuId", 0)
            // The trial rooms pass the free length (seconds) in the "uid" slot.
            limitedTime = intent.getIntExtra("uid", 0).toLong()
            videoSourcePro = intent.getIntExtra("videoSourcePro", 0)
            liveProvider = if (videoSourcePro != 0) "sunlands_pro" else "sunlands"
            // Once read, the entity stays with the intent, so a recreated room reads the same one.
            intent.putExtra("courseEntity", this)
        }
    }
}
