/*
 * Declares the Retrofit endpoints behind MineViewModel. Each one is a suspend POST whose body is a
 * JsonObject built by the caller, and each parses the reply into a RespDataJavaBean wrapping the
 * typed payload. MineViewModel gets an implementation through ApiServiceFactory.create and calls
 * one method per request.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.page.vm

import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.bean.CourseWarnBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.dailystudy.usercenter.ui.main.nps.NpsEntity
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface MineInterface {

    /**
     * 根据群ID获取站点ID
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/small/api/imGroup/findSiteIdByImGroupId")
    suspend fun findSiteIdByImGroupId(
        @Body body: JsonObject
    ): RespDataJavaBean<Int>

    /**
     * 直播提醒
     */
    @POST("/small/site/living/remind")
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    suspend fun livingRemind(@Body body: JsonObject): RespDataJavaBean<LivingRemindBean>

    /**
     * 当前班级的上课状态
     */
    @POST("/stApi/sartreApp/study/today/live")
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    suspend fun courseStatus(@Body body: JsonObject): RespDataJavaBean<CourseWarnBean>

    //region nps模块接口

    /**
     * 请求nps
     */
    @POST("/stApi/sartreApp/nps/list")
    @Headers("gateway: 1", "Unsafe: True", "common_header:app_brandid")
    suspend fun reqNpsData(@Body body: JsonObject): RespDataJavaBean<NpsEntity>

    /**
     * 保存nps评价数据
     */
    @POST("/stApi/sartreApp/nps/save")
    @Headers("gateway: 1", "Unsafe: True", "common_header:app_brandid")
    suspend fun saveNps(@Body body: JsonObject): RespDataJavaBean<Boolean>

    //endregion
}
