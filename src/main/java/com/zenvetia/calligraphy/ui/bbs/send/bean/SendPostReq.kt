package com.zenvetia.calligraphy.ui.bbs.send.bean

import com.zenvetia.calligraphy.base.IKeepEntity

/**
 * Body of /joint/social/task/taskSubmit. [courseType] is the post type (PAID, FREE, NEWS, TOPIC,
 * NOTE, QAA, FRIENDS, CHECK_IN); [picUrls] the uploaded pictures; [videoUrl]/[audioUrl] the media.
 * [taskId] is set when an existing post is edited; [opusId] names the painting a copy is of.
 */
data class SendPostReq(
    var courseType: String = "",
    var content: String? = null,
    var title: String? = null,
    var picUrls: List<String> = emptyList(),
    var videoUrl: String? = null,
    var audioUrl: String? = null,
    var audioTime: Int? = null,
    var taskId: Int? = null,
    var taskDetailId: String? = null,
    var skuId: String? = null,
    var skuCateId: String? = null,
    var taskTypeId: Int? = null,
    var taskTypeName: String? = null,
    var topicId: Int? = null,
    var courseId: Int? = null,
    var roundId: Int? = null,
    var isPublic: Int = 1,
    var isOriginal: Int = 0,
    var resignState: Int? = null,
    var checkDate: Long? = null,
    var picFrameId: Int? = null,
    var sceneId: Int? = null,
    var opusId: Int? = null
) : IKeepEntity
