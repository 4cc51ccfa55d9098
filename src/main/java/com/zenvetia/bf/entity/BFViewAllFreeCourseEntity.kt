/*
 * Wraps a nullable list of free-course task entries, which is null until set.
 */
package com.zenvetia.bf.entity

import com.zenvetia.core.IKeepEntity

data class BFViewAllFreeCourseEntity(var taskList: List<BFViewAllFreeCourseTaskEntity>? = null) : IKeepEntity
