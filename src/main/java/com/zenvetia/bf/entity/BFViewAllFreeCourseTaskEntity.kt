/*
 * Wraps one taskDateDetail, the same detail type that the today-task entity holds.
 */
package com.zenvetia.bf.entity

import com.zenvetia.core.IKeepEntity

data class BFViewAllFreeCourseTaskEntity(var taskDateDetail: BFViewAllFreeCourseTaskDetailEntity? = null) : IKeepEntity
