/*
 * Declares a Retrofit endpoint that posts a JSON body to the about-detail path and suspends until
 * the wrapped string response arrives.
 */
package com.zenvetia.calligraphy.base

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface AboutDetailService {
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/about/detail")
    suspend fun fetchAboutDetail(@Body body: JsonObject): RespDataJavaBean<String>
}
