package com.tencent.qcloud.tuikit.tuichat.ui.page.vm

import com.zenvetia.core.IKeepEntity

/** The live class of a site that is on now or next: what the chat's live reminder shows. */
class LivingRemindBean(
    var siteId: Int? = null,
    var liveId: Int? = null,
    var courseName: String? = null,
    var startTime: Long? = null,
    var living: Boolean = false
) : IKeepEntity
