/*
 * Holds a student's avatar and name, both nullable, for Moshi JSON parsing.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class StudyCourseStudentEntity(
    val avatar: String?,
    val name: String?
) : IKeepEntity
