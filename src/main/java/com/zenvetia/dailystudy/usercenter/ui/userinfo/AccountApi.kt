/*
 * Declares the Retrofit suspend calls for the account login endpoints: visitor login, sending and
 * checking SMS codes, verifying a token, logging off and changing the phone number. Every method
 * fills the {replace} path segment with "uc" when AppConfig2.isSiteApp is true and "api"
 * otherwise, so callers normally leave it out. Every method sends the same gateway and Unsafe
 * headers. Request bodies are passed as raw JSONObject built by the caller, and each reply is
 * wrapped in RespDataJavaBean.
 */
package com.zenvetia.dailystudy.usercenter.ui.userinfo

import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface AccountApi {
    //游客登录
    @GET("/userApi/{replace}/bfUser/login/visitorLogin")
    @Headers("gateway: 1", "Unsafe: True")
    suspend fun visitorLogin(@Path("replace") replace: String = if (AppConfig2.isSiteApp) "uc" else "api"): RespDataJavaBean<JSONObject>

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/userApi/{replace}/bfUser/login/sendVverifyCode")
    suspend fun sendSMS(
        @Body body: JSONObject,
        @Path("replace") replace: String = if (AppConfig2.isSiteApp) "uc" else "api"
    ): RespDataJavaBean<JSONObject>

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/userApi/{replace}/bfUser/login/checkVerifyCode")
    suspend fun checkSMS(
        @Body body: JSONObject,
        @Path("replace") replace: String = if (AppConfig2.isSiteApp) "uc" else "api"
    ): RespDataJavaBean<JSONObject>

    /**
     * This method and the two after it unwrap a Boolean instead of a JSONObject.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/userApi/{replace}/bfUser/login/verifyToken")
    suspend fun checkToken(
        @Body body: JSONObject,
        @Path("replace") replace: String = if (AppConfig2.isSiteApp) "uc" else "api"
    ): RespDataJavaBean<Boolean>

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/userApi/{replace}/bfUser/login/userLogOff")
    suspend fun userLogOff(
        @Body body: JSONObject,
        @Path("replace") replace: String = if (AppConfig2.isSiteApp) "uc" else "api"
    ): RespDataJavaBean<Boolean>

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/userApi/{replace}/bfUser/login/changePhone")
    suspend fun changePhone(
        @Body body: JSONObject,
       @Path("replace") replace: String = if (AppConfig2.isSiteApp) "uc" else "api"
    ): RespDataJavaBean<Boolean>



}
