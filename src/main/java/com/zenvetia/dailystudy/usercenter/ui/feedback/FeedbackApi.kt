package com.zenvetia.dailystudy.usercenter.ui.feedback

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/** The feedback service: a submitted text is accepted with code 20000. */
interface FeedbackApi {
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId,brandId,version_info")
    @POST("/joint/app/api/feedback/submit")
    suspend fun submitFeedback(@Body body: JsonObject): RespDataJavaBean<Boolean>
}
