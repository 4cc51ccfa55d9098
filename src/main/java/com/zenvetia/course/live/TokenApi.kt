/*
 * Declares a suspending Retrofit POST that sends a JSON body and returns a response bean holding a
 * JWTDataObject.
 */
package com.zenvetia.course.live

import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface TokenApi {
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/livePro/token")
    suspend fun fetchToken(@Body json : JSONObject) : RespDataJavaBean<JWTDataObject>
}
