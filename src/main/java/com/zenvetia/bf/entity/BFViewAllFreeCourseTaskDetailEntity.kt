/*
 * Links a task detail to one todayDataList object, not a list, defaulting to null.
 */
package com.zenvetia.bf.entity

import com.zenvetia.core.IKeepEntity

data class BFViewAllFreeCourseTaskDetailEntity (var todayDataList: BFViewAllFreeCourseTodayTaskLivePlayEntity? = null): IKeepEntity
