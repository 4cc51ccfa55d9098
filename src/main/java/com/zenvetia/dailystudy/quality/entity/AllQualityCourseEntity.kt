/*
 * Holds course lists of several kinds together with tab entries, read from JSON by a
 * Moshi-generated adapter.
 */
package com.zenvetia.dailystudy.quality.entity

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity
import com.zenvetia.calligraphy.ui.bbs.bean.NewTrialCourseBean

/**
 * Every property is a nullable var that defaults to null, so callers must handle absent lists.
 */
@JsonClass(generateAdapter = true)
data class AllQualityCourseEntity constructor(
        var baseExperienceCourseInfoList:List<QTrailCourseItemBean>? = null,//体验课
        var basePublicCourseInfoList :List<QPublicCourseItemBean>? = null,//公开课
        var baseAdvancedCourseInfoList :List<QAdvanceCourseItemBean>? = null,//高级课
        var newTrialCourseList:List<NewTrialCourseBean>? = null,//新的试题课
        var tabs: List<QualityTabEntity>? = null,

):IKeepEntity{
}
