/*
 * Holds course fields decoded through a Moshi-generated adapter; every property is a nullable var,
 * and the class implements IKeepEntity.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class PostCourseDataObject(
    var id: Int?,
    var courseId: String?,
    var courseType: Int?,
    var headImgUrl: String?,
    var teacherName: String?,
    var introduction: String?,
    var chainUrl: String?,
    var signUpNum: Int?
) : IKeepEntity
