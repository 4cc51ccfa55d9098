package com.zenvetia.calligraphy

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/** App configuration read by key (body: keyName), e.g. TASK_LIST: which member entries show. */
interface TaskApi {
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId,brandId")
    @POST("/joint/app/api/config/getByKey")
    suspend fun getTaskList(@Body body: JsonObject): RespDataJavaBean<JsonObject>
}
