/*
 * Declares two Retrofit suspend POST calls, one creating an order and one adding a drainage
 * sign-up, each sending a Gson JsonObject body with the same static headers and returning a
 * RespDataJavaBean-wrapped result.
 */
package learn.api

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.dailystudy.usercenter.act.bean.FirstTopUpPayBean
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface OrderApi {
    @POST("/small/api/order/createOrder")
    @Headers("gateway: 1", "Unsafe: True")
    suspend fun createOrder(@Body body: JsonObject): RespDataJavaBean<FirstTopUpPayBean>

    @POST("/joint/drainage/experience/signUp/add")
    @Headers("gateway: 1", "Unsafe: True")
    suspend fun signUpDrainage(@Body body: JsonObject): RespDataJavaBean<Boolean>
}
