/*
 * Declares sharing endpoints for course posters, the course share switch and activity share info.
 * Every call sends a common_header app_brandid header beside the gateway headers and POSTs a Gson
 * JsonObject.
 */
package net.ellazo

import com.google.gson.JsonObject
import com.zenvetia.bf.entity.PosterInfoEntity
import com.zenvetia.bf.entity.ShareSwitchInfoEntity
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * getShareInfo returns a raw org.json JSONObject payload rather than a typed entity, so callers
 * parse its fields themselves.
 */
interface ShareApi {
    @Headers("gateway: 1", "Unsafe: True", "common_header:app_brandid")
    @POST("/joint/app/course/share/poster")
    suspend fun sharePoster(@Body body: JsonObject): RespDataJavaBean<PosterInfoEntity>

    @Headers("gateway: 1", "Unsafe: True", "common_header:app_brandid")
    @POST("/stApi/sartreApp/course/share/switch")
    suspend fun queryShareSwitch(@Body body: JsonObject): RespDataJavaBean<ShareSwitchInfoEntity>

    /** Share card of a check-in activity: {"id","appId","param":{"activityId","shareUserId","sourceCode"}}. */
    @Headers("gateway: 1", "Unsafe: True", "common_header:app_brandid")
    @POST("/joint/app/activity/share/getShareInfo")
    suspend fun getShareInfo(@Body body: JsonObject): RespDataJavaBean<JSONObject>
}
