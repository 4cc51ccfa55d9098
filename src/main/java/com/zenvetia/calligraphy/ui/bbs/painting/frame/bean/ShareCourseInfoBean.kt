package com.zenvetia.calligraphy.ui.bbs.painting.frame.bean

import android.os.Parcelable
import com.zenvetia.calligraphy.base.IKeepEntity
import kotlinx.parcelize.Parcelize

/** A lesson of the viewer's class a framed work can be handed in to. */
@Parcelize
data class ShareCourseInfoBean(
    val taskDetailId: Int = 0,
    val courseName: String? = null,
    val lecturerName: String? = null,
    val liveStartTime: Long? = null
) : Parcelable, IKeepEntity

/** The viewer's free class: its SKU and class (task). */
data class TrialClassInfo(val skuId: Int, val taskId: Int?)
