/*
 * Retrofit POST endpoint that sends a JSON body, tagged with a common_params header, and returns
 * the user's app model as RespJsonObj.
 */
package abtest

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespJsonObj
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface AbModelApi {

    @Headers("common_params: version_info")
    @POST("login/userManage/getUserAppModel")
    fun fetchUserAppModel(@Body params: JsonObject?): Call<RespJsonObj?>
}
