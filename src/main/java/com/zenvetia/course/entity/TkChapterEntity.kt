/*
 * Holds nullable courseName, time, thumb and page strings and can be passed through Java
 * serialization.
 */
package com.zenvetia.course.entity

import com.zenvetia.core.IKeepEntity
import java.io.Serializable

data class TkChapterEntity(
    val courseName: String?,
    val time: String?,
    val thumb: String?,
    val page: String?
) : IKeepEntity,
    Serializable
