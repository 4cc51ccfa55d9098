/*
 * Groups recommended course items under an optional tab name for display.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import com.zenvetia.calligraphy.base.IKeepEntity

interface RecommendCourseViewObject: IKeepEntity {
    val tabName: String?
    val courseList: List<RecommendCourseItemViewObject>?
}
