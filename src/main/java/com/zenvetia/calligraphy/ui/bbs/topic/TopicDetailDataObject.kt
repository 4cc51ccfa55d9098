package com.zenvetia.calligraphy.ui.bbs.topic

import com.zenvetia.calligraphy.base.IKeepEntity

/** A topic: its name, picture, description, how many joined, and whether the viewer subscribed. */
data class TopicDetailDataObject(
    var topicId: Int? = null,
    var topicName: String? = null,
    var topicPicUrl: String? = null,
    var description: String? = null,
    var joinNum: Int? = null,
    var isSubscribe: Boolean? = null
) : IKeepEntity
