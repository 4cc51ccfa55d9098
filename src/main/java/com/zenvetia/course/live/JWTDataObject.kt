/*
 * Wraps a single nullable token string, which Moshi's generated adapter reads and writes.
 */
package com.zenvetia.course.live

import com.squareup.moshi.JsonClass
import com.zenvetia.core.IKeepEntity

@JsonClass(generateAdapter = true)
data class JWTDataObject(
    var token : String?
) : IKeepEntity
