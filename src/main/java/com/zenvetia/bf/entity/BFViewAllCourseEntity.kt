/*
 * Holds a course's name, data and index as nullable strings defaulting to null.
 */
package com.zenvetia.bf.entity

import com.zenvetia.core.IKeepEntity

data class BFViewAllCourseEntity(var courseName: String? = null, var data: String? = null, var index: String? = null) : IKeepEntity
