/*
 * Immutable parcelable ad trial record in which every property is required, because none of them
 * has a default value.
 */
package com.zenvetia.dailystudy.learn.entity

import android.os.Parcelable
import com.zenvetia.core.IKeepEntity
import kotlinx.parcelize.Parcelize

@Parcelize
data class AdTrialInfoBean(
    val adPic: String,
    val adQrCode: String,
    val position: String,
    val itemNo: String,
    val groupId: Int,
    val skuId: Int,
    val teacherWxId: String,
    val groupMemberTeacherId: Int
): IKeepEntity, Parcelable
