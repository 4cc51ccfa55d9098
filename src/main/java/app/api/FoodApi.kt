/*
 * Single suspend Retrofit POST that sends a Gson JsonObject body instead of the org.json bodies
 * used by the other interfaces, and returns a wrapped FoodEntity.
 */
package app.api

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodEntity
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface FoodApi {
    @POST("/joint/social/dietitian/food/list")
    @Headers(
        "gateway:1",
        "Unsafe: True",
        "common_header:mail_brandId"
    )
    suspend fun getFoodList(@Body params: JsonObject): RespDataJavaBean<FoodEntity>
}
