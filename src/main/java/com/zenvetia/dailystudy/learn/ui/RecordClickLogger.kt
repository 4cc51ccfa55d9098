/*
 * Records a statistics action app126 on round_studypage with the course's skuId and courseName
 * joined by a comma, so skuId 12 and name Art send "12,Art".
 */
package com.zenvetia.dailystudy.learn.ui

import com.zenvetia.calligraphy.ui.bbs.bean.NewTrialCourseBean
import app.util.StatisticsHelper

object RecordClickLogger : (NewTrialCourseBean) -> Unit {
    override fun invoke(course: NewTrialCourseBean) {
        val skuId = course.skuId
        val courseName = course.courseName
        val statisticsHelper = StatisticsHelper
        val vararg = "$skuId,$courseName"
        statisticsHelper.recordActions("app126", "round_studypage", arrayOf(vararg))
    }
}
