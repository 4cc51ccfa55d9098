/*
 * Display contract for a recommended course card: cover, countdown window, name, label, price,
 * registration count, link and tags.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import com.zenvetia.calligraphy.base.IKeepEntity

interface RecommendCourseItemViewObject: IKeepEntity {
    val coverUrl: String
    val countStartTime: Long?
    val countEndTime: Long?
    val skuIdString: String
    val bean: Any?
    val name: String
    val labelName: String
    val payPrice: Double
    val registerCount: Int?
    val skipUrl: String?
    val tagList: List<String>?
}
