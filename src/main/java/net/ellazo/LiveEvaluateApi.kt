/*
 * Declares the live-lesson evaluation endpoints: fetching templates, saving an evaluation, reading
 * the configured evaluation pop time and checking whether an evaluation exists. Each is a suspend
 * call returning a RespDataJavaBean.
 */
package net.ellazo

import com.google.gson.JsonObject
import com.zenvetia.bf.entity.BfEvaluateTeacherEntity
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface LiveEvaluateApi {
    @Headers("gateway: 1", "Unsafe: True")
    @GET(" /joint/liveEvaluate/templateList")
    suspend fun getTemplateList(): RespDataJavaBean<List<BfEvaluateTeacherEntity>>

    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/liveEvaluate/save")
    suspend fun saveEvaluate(@Body body: JsonObject): RespDataJavaBean<Int>

    /**
     * key defaults to liveEvaluateTime, so callers normally pass nothing and get an Int config
     * value back.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @GET("/joint/config/getByKey")
    suspend fun getEvaluatePopTime(
        @Query("key") key: String = "liveEvaluateTime"
    ): RespDataJavaBean<Int>

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/joint/liveEvaluate/isEvaluate")
    suspend fun isEvaluate(@Body body: JsonObject): RespDataJavaBean<Boolean>
}
