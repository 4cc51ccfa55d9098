/*
 * Declares a single suspend Retrofit GET call that fetches the hot course list for one skuId,
 * wrapped in RespDataJavaBean.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface ClassicalCourseApi {
    @Headers("gateway: 1", "Unsafe: True")
    @GET("/joint/api/classicalCourse/getCourse2List")
    suspend fun fetchHotCourses(@Query("skuId") skuId: Int): RespDataJavaBean<List<HotCourseBean>>
}
