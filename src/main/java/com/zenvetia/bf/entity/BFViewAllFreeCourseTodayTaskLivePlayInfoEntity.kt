/*
 * Describes one live-play chapter; liveStartTime defaults to 0L but may still be set to null.
 */
package com.zenvetia.bf.entity

import com.zenvetia.core.IKeepEntity

data class BFViewAllFreeCourseTodayTaskLivePlayInfoEntity(var chapterName: String? = null,
                                                          var liveStartTime: Long? = 0L) : IKeepEntity
