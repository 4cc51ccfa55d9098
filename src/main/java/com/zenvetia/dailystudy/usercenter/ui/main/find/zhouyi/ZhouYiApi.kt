/*
 * Retrofit endpoints for Zhouyi features: today's luck and the day's almanac by date, saving the
 * user's birth data and reading the daily luck detail, and calculating and listing birthday
 * divinations. Every method is a suspend call sending the same three headers, and each reply is
 * wrapped in RespDataJavaBean with nullable data. Dates go as separate query parameters, while
 * saves and calculations take a JsonObject body built by the caller.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.dailystudy.usercenter.entity.DailyLuckDetailEntity
import com.zenvetia.dailystudy.usercenter.entity.TodayLuckInfoEntity
import com.zenvetia.dailystudy.usercenter.entity.TodayYiJiInfoEntity
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/** Zhouyi: today's luck and almanac, the birth data it rests on, birthday (bazi) divination. */
interface ZhouYiApi {
    /**
     * Only this call takes a skuId besides the date.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params: userId")
    @GET("/joint/zhouyi/todayLuck")
    suspend fun getTodayLuck(
        @Query("skuId") skuId: Int,
        @Query("year") year: Int,
        @Query("month") month: Int,
        @Query("day") day: Int
    ): RespDataJavaBean<TodayLuckInfoEntity?>

    @Headers("gateway:1", "Unsafe: True", "common_params: userId")
    @GET("/joint/zhouyi/dayYiJi")
    suspend fun getDayYiJi(
        @Query("year") year: Int,
        @Query("month") month: Int,
        @Query("day") day: Int
    ): RespDataJavaBean<TodayYiJiInfoEntity?>

    /** Body: sex (1 man, 2 woman), year, month, day, hour of the solar birth date. */
    @Headers("gateway:1", "Unsafe: True", "common_params: userId")
    @POST("/joint/zhouyi/dailyLuck/save")
    suspend fun saveBirth(@Body body: JsonObject): RespDataJavaBean<Boolean?>

    /**
     * Same year, month and day query as dayYiJi, with a different result type.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params: userId")
    @GET("/joint/zhouyi/dailyLuck/detail")
    suspend fun getDailyLuckDetail(
        @Query("year") year: Int,
        @Query("month") month: Int,
        @Query("day") day: Int
    ): RespDataJavaBean<DailyLuckDetailEntity?>

    /** Body: gender ("male"/"female"), year, month, day, hour and the four pillars. */
    @Headers("gateway:1", "Unsafe: True", "common_params: userId")
    @POST("/joint/zhouyi/bazi/calculate")
    suspend fun calculateBazi(@Body body: JsonObject): RespDataJavaBean<BirthdayDivinationEntity?>

    /**
     * Has no query or body; the list may come back null, so callers must handle a null data field.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params: userId")
    @GET("/joint/zhouyi/bazi/records")
    suspend fun getBaziRecords(): RespDataJavaBean<List<BirthdayDivinationEntity>?>
}
