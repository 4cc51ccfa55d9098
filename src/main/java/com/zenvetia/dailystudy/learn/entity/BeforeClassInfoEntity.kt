/*
 * Parcelable pre-class record read by a generated Moshi adapter; all three fields are nullable,
 * including the subscription count, and default to null.
 */
package com.zenvetia.dailystudy.learn.entity

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class BeforeClassInfoEntity(
    var coursePreviewPic: String? = null,
    //课前预习图
    var defaultCoursePreviewPic: String? = null,
    var subscribeNum: Int? = null
): IKeepEntity, Parcelable
