/*
 * Declares the suspend call that fetches the audio list for a type and SKU, sent as query
 * parameters and wrapped in RespDataJavaBean.
 */
package com.zenvetia.dailystudy.usercenter.ui.psychology

import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface PsychologyApi {
    /** type 0 voice, 1 meditation. */
    @Headers("gateway:1", "Unsafe: True", "common_params: userId")
    @GET("/joint/psychology/muse/list")
    suspend fun getMuseList(@Query("type") type: Int, @Query("skuId") skuId: Int): RespDataJavaBean<List<MuseDetailList>?>
}
