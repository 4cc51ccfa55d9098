package com.zenvetia.dailystudy.usercenter.entity

import com.zenvetia.core.IKeepEntity

/** One page of messages of a kind (course reminders, system, activity, knowledge messages). */
class CourseTipEntry(
    var list: List<ListBean>? = null,
    var hasNextPage: Boolean = false
) : IKeepEntity {

    /**
     * One message. Course reminders carry the course (liveId ...); the others a title and content
     * and what a tap opens: pageType 1 a topic, 2 a post (taskId), 3 a page path (pageDetail +
     * pageJson).
     */
    class ListBean(
        var id: Int? = null,
        var pushTime: Long? = null,
        var courseName: String? = null,
        var msgContent: String? = null,
        var title: String? = null,
        var content: String? = null,
        var isTurnOut: Int? = null,
        var pageType: Int? = null,
        var topicId: Int? = null,
        var taskId: Int? = null,
        var pageDetail: String? = null,
        var pageJson: String? = null,
        var liveId: Int? = null,
        var liveType: Int? = null,
        var roundId: Int? = null,
        var brandId: Int? = null,
        var courseStartDate: Long? = null
    ) : IKeepEntity
}
