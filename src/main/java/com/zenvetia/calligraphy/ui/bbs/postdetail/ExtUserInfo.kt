/*
 * Holds an external user's name and avatar, both nullable, with a generated Moshi adapter.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class ExtUserInfo(
    val name: String?,
    val avatar: String?,
) : IKeepEntity
