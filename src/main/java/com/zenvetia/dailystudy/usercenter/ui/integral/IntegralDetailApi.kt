/*
 * Declares a suspending Retrofit GET that fetches one page of integral detail, passing the page
 * number and page size as query parameters.
 */
package com.zenvetia.dailystudy.usercenter.ui.integral

import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface IntegralDetailApi {

    @Headers("gateway:1", "Unsafe: True", "common_header:mail_brandId")
    @GET("/joint/integral/getDetail")
    suspend fun fetchDetail(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
    ): RespDataJavaBean<CreditDetailEntity>
}
