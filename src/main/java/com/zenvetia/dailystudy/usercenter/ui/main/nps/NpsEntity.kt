package com.zenvetia.dailystudy.usercenter.ui.main.nps

import android.os.Parcelable
import com.zenvetia.core.IKeepEntity
import kotlinx.parcelize.Parcelize

/** The NPS survey the server asks the user to fill in: the star choices and the packages to rate. */
@Parcelize
data class NpsEntity(
    var starsList: List<NpsStarsEntity>? = null,
    var productPackageList: List<NpsPackageEntity>? = null
) : IKeepEntity, Parcelable

/** One star level: its number, its wording and the tags the user may pick with it. */
@Parcelize
data class NpsStarsEntity(
    var starsNum: Int? = null,
    var starsDesc: String? = null,
    var tagList: List<NpsStarsTagsEntity>? = null
) : IKeepEntity, Parcelable

@Parcelize
data class NpsStarsTagsEntity(
    var id: Int? = null,
    var tagName: String? = null
) : IKeepEntity, Parcelable

/** The course package a survey is about; its fields go back with the answer. */
@Parcelize
data class NpsPackageEntity(
    var productPackageId: Int? = null,
    var productPackageName: String? = null,
    var roundId: Int? = null,
    var nodeId: Int? = null,
    var teacherEnt: String? = null,
    var rosterName: String? = null,
    var orderNo: String? = null
) : IKeepEntity, Parcelable
