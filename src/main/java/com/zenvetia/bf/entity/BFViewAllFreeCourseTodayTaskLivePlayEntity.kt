/*
 * Holds the nullable livePlay list of chapter entries reached through todayDataList.
 */
package com.zenvetia.bf.entity

import com.zenvetia.core.IKeepEntity

data class BFViewAllFreeCourseTodayTaskLivePlayEntity(var livePlay: List<BFViewAllFreeCourseTodayTaskLivePlayInfoEntity>? = null) : IKeepEntity
