package com.zenvetia.dailystudy.usercenter.entity

import android.os.Parcelable
import com.zenvetia.calligraphy.base.IKeepEntity
import kotlinx.parcelize.Parcelize

/** A free finance video: its title, address, length and play count. */
@Parcelize
data class MallLiCaiVideoBean(
    var id: Int? = null,
    var title: String? = null,
    var playAddress: String? = null,
    var playDuration: String? = null,
    var playCount: Int? = null,
    var coverUrl: String? = null
) : IKeepEntity, Parcelable
