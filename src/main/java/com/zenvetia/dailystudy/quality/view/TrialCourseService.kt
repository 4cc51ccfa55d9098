/*
 * Declares one Retrofit GET with no parameters that returns the new trial courses, sent with the
 * gateway, Unsafe and common_params headers.
 */
package com.zenvetia.dailystudy.quality.view

import com.zenvetia.calligraphy.ui.bbs.bean.NewTrialCourseBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import retrofit2.http.GET
import retrofit2.http.Headers

/** The trial courses recommended on the learn pages. */
interface TrialCourseService {
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @GET("/joint/app/api/courseCenter/newTrialCourse")
    suspend fun fetchNewTrialCourse(): RespDataJavaBean<List<NewTrialCourseBean>>
}
