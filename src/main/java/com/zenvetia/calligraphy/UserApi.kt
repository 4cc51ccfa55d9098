package com.zenvetia.calligraphy

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/** The signed-in user's account data and the app's base configuration. */
interface UserApi {

    /** The user's daily-study account: ids, profile, course types and memberships (vipList). */
    @Headers("gateway:1", "Unsafe: True", "common_params: userId,brandId")
    @POST("/userApi/api/bfUser/getBfUserId")
    suspend fun getBfUserId(): RespDataJavaBean<JsonObject>

    /** A base-configuration value by its keyName (the same configuration BbsApiService.getBaseConfig reads). */
    @Headers("gateway:1", "Unsafe: True")
    @POST("/stApi/sartreApp/config/getBase")
    suspend fun getBaseData(@Body body: JsonObject): RespDataJavaBean<JsonObject>
}
