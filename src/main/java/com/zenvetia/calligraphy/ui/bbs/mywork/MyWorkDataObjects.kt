package com.zenvetia.calligraphy.ui.bbs.mywork

import android.os.Parcelable
import com.zenvetia.calligraphy.base.IKeepEntity
import kotlinx.parcelize.Parcelize

/** A kind of work the viewer handed in (by SKU), with how many. */
data class MyWorkTypeDataObject(
    var skuId: Int? = null,
    var skuName: String? = null,
    var num: Int? = null
) : IKeepEntity

/** A course the viewer wrote notes for. */
@Parcelize
data class NoteCourseDataObject(
    var courseId: Int? = null,
    var courseName: String? = null,
    var courseType: Int? = null,
    var liveId: Int? = null,
    var classId: Int? = null,
    var taskDetailId: Int? = null,
    var noteNum: Int? = null,
    var coverUrl: String? = null
) : IKeepEntity, Parcelable
