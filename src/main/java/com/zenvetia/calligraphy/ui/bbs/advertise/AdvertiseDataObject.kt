package com.zenvetia.calligraphy.ui.bbs.advertise

import com.zenvetia.calligraphy.base.IKeepEntity
import org.json.JSONObject

/**
 * An advertisement of a position: its picture and title, and where a tap leads — an app page
 * ([pagePath] with [pageParam]), a web page ([linkUrl]), or signing up to an experience course
 * ([experienceCourseId] / [productSkuId], the teacher's WeChat [teacherWxCode] / [teacherWxId]).
 */
data class AdvertiseDataObject(
    var id: Int? = null,
    var title: String? = null,
    var imageUrl: String? = null,
    var positionPic: String? = null,
    var position: String? = null,
    var skuId: String? = null,
    var jumpType: Int? = null,
    var linkUrl: String? = null,
    var pagePath: String? = null,
    @Transient var pageParam: JSONObject? = null,
    var pageJson: String? = null,
    var experienceCourseId: Int? = null,
    var productSkuId: Int? = null,
    var showSeconds: Int? = null,
    var teacherWxCode: String? = null,
    var teacherWxId: String? = null,
    var style: Int? = null
) : IKeepEntity {
    /** The picture shown: the position's own, else the ad's. */
    val picture: String? get() = positionPic ?: imageUrl
}
