/*
 * Two suspend Retrofit POSTs with the same header set, each taking a JSONObject body; findFinance
 * returns a wrapped DailyFinanceEntity, while addView declares no return type, so the caller gets
 * no response body.
 */
package app.api

import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.dailystudy.usercenter.entity.DailyFinanceEntity
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface FinanceApi {
    @POST("/stApi/sartreApp/channel/finance/find")
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    suspend fun findFinance(@Body params: JSONObject): RespDataJavaBean<DailyFinanceEntity>

    @POST("/stApi/sartreApp/channel/finance/addView")
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    suspend fun addView(@Body params: JSONObject)
}
