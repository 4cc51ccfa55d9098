/*
 * Mirrors BFViewAllFreeCourseTaskEntity field for field, holding one nullable taskDateDetail.
 */
package com.zenvetia.bf.entity

import com.zenvetia.core.IKeepEntity

data class BFViewAllFreeCourseTodayTaskEntity(var taskDateDetail: BFViewAllFreeCourseTaskDetailEntity? = null) : IKeepEntity
