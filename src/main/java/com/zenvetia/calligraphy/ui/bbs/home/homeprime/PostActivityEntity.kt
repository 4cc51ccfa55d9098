/*
 * Holds a nullable banner picture string and id, with no constructor defaults.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class PostActivityEntity(
    val bannerPic:String?,
    val id:Int?
):IKeepEntity
