/*
 * Declares the Retrofit POST that creates a mini-program order for a video: it sends the JSON body
 * with two fixed headers and returns a RespDataJavaBean of GXSignUpBean.
 */
package com.zenvetia.bf.trial

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface WonderfulVideoApi {
    @POST("/joint/app/wonderfulVideo/createVideoMiniOrder")
    @Headers("gateway: 1", "Unsafe: True")
    suspend fun createVideoMiniOrder(@Body param: JsonObject): RespDataJavaBean<GXSignUpBean>
}
