package com.zenvetia.dailystudy.usercenter.ui.main.mine

import com.zenvetia.core.IKeepEntity

/** Unread state of the message centre, shown on the MESSAGE entry and the MINE tab's badge. */
class RemindBean(
    var unreadTotalNum: Int = 0,
    var unreadTotalNewNum: Int = 0,
    var reddotStatus: Boolean = false,
    var noClassReddotStatus: Boolean = false,
    var sysMsgReddotStatus: Boolean = false
) : IKeepEntity
