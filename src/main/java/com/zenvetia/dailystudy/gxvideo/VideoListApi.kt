/*
 * Declares the Retrofit GET call that returns the video categories, each with its video list,
 * wrapped in RespDataJavaBean.
 */
package com.zenvetia.dailystudy.gxvideo

import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.dailystudy.gxvideo.bean.GXVideoTabBean
import retrofit2.http.GET
import retrofit2.http.Headers

interface VideoListApi {

    /**
     * 获取视频分类列表
     */
    @GET("/joint/app/wonderfulVideo/getList")
    @Headers("gateway: 1", "Unsafe: True")
    suspend fun getList(): RespDataJavaBean<List<GXVideoTabBean>>
}
