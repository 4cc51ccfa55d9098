package com.zenvetia.calligraphy.customtab

import android.os.Parcelable
import com.zenvetia.core.IKeepEntity
import kotlinx.parcelize.Parcelize

/** A course type (tab) of a course package: code is what a lesson's courseType holds. */
@Parcelize
data class CourseTypeBean(
    var code: Int = 0,
    var name: String? = null
) : IKeepEntity, Parcelable

/** A SKU that has public classes. */
@Parcelize
data class PublicClassSkuBean(
    var skuId: Int = 0,
    var skuName: String? = null
) : IKeepEntity, Parcelable

/** A SKU tab of the course center / trial course pages. */
@Parcelize
data class QualitySkuConfigEntity(
    var skuId: Int = 0,
    var skuName: String? = null,
    var sort: Int? = null
) : IKeepEntity, Parcelable
