/*
 * Single suspend Retrofit GET that sends the id as a query parameter and returns a wrapped String.
 */
package app.api

import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface PlayCountApi {
    @GET("/stApi/sartreApp/study/addPlayCount")
    @Headers("gateway: 1", "Unsafe: True")
    suspend fun addPlayCount(@Query("id") id: Int): RespDataJavaBean<String>
}
