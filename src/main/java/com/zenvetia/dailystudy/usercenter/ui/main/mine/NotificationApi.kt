package com.zenvetia.dailystudy.usercenter.ui.main.mine

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespJavaBean
import com.zenvetia.dailystudy.usercenter.entity.CourseTipEntry
import com.zenvetia.dailystudy.usercenter.entity.MessageListEntry
import com.zenvetia.dailystudy.usercenter.entity.RecallMsgEntity
import com.zenvetia.dailystudy.usercenter.ui.main.nps.NpsEntity
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

/** The MINE tab's data, the message centre and the notification settings. */
interface NotificationApi {

    /** Whether credits are on for the user and how many they hold (legacy rs envelope). */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @GET("/joint/integral/creditIsDisplay")
    suspend fun getCreditInfo(): RespJavaBean<MineCreditInfoBean>

    /** Follows, fans, praise, posts and comments of the user. */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/mine/mineInfo")
    suspend fun getMineInfo(@Body body: JsonObject): RespDataJavaBean<MineInfoBean>

    /** Unread counts and red dots of the message centre. */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/message/remind")
    suspend fun getRemind(@Body body: JsonObject): RespDataJavaBean<RemindBean>

    @Headers("gateway: 1", "Unsafe: True", "common_header:app_brandid")
    @POST("/stApi/sartreApp/nps/list")
    suspend fun getNps(@Body body: JsonObject): RespDataJavaBean<NpsEntity>

    @Headers("gateway: 1", "Unsafe: True", "common_header:app_brandid")
    @POST("/stApi/sartreApp/nps/save")
    suspend fun submitNps(@Body body: JsonObject): RespDataJavaBean<Boolean>

    /** Whether the "recommend and win" entry shows. */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @GET("/joint/app/api/config/recommendSwitch")
    suspend fun getRecommendSwitch(): RespDataJavaBean<Boolean>

    /** Whether the VIP card shows and whether the user holds a VIP. */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId,brandId")
    @GET("/joint/member/vip/showConfig")
    suspend fun getVipConfig(): RespDataJavaBean<VipShowConfigDataObject>

    /** The message centre: one row per kind of message. */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/message/list")
    suspend fun fetchMessageList(@Body body: JsonObject): RespDataJavaBean<List<MessageListEntry>>

    /** One page of the messages of a kind (body: userId, msgType, pageNum, pageSize). */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/message/page")
    suspend fun getMessagePage(@Body body: JsonObject): RespDataJavaBean<CourseTipEntry>

    /** One page of the daily recall (painting) messages. */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/message/recall")
    suspend fun getRecallMessages(@Body body: JsonObject): RespDataJavaBean<RecallMsgEntity>

    /** The user's study record (body: page). */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/stApi/sartreApp/study/record/summary")
    suspend fun getStudyRecord(@Body body: JsonObject): RespDataJavaBean<StudyRecordBean>

    /** The notification switches of the user. */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/message/config/list")
    suspend fun fetchConfigList(@Body body: JsonObject): RespDataJavaBean<List<NotificationBean>>

    /** Flips the switch [body].id; answers the switch as it now is. */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/app/api/message/config/update")
    suspend fun updateConfig(@Body body: JsonObject): RespDataJavaBean<NotificationBean>
}
