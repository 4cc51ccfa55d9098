/*
 * Declares the dietitian endpoints as suspending Retrofit POST calls, each answer wrapped in
 * RespDataJavaBean, plus the request helper that view models use to call them. request launches in
 * viewModelScope, runs the call against dietitianApi and routes the outcome to onOk or onFail, so
 * callers never deal with the wrapper or with exceptions. Every endpoint carries the same three
 * headers. Except for the two calculators, each takes a Gson JsonObject whose fields the caller
 * fills in.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.viewmodel

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.dailystudy.usercenter.entity.CaloryBean
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodListEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.DailyData
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.DietGroup
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.EnergyData
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.EvaluationItem
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.FoodCategory
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.FoodListBean
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.SportBean
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.SportsData
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.WeeklyData
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.WeightData
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthycal.bean.BMIData
import com.zenvetia.dailystudy.usercenter.ui.main.mine.FoodType
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

/** The dietitian endpoints of the food encyclopedia, the health record and the calculators (JSON bodies). */
interface DietitianApi {
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/food/category")
    suspend fun foodCategories(@Body body: JsonObject): RespDataJavaBean<List<FoodCategory>>

    /**
     * This and recommendDetail both answer with a single FoodListEntity, from different paths.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/food/detail")
    suspend fun foodDetail(@Body body: JsonObject): RespDataJavaBean<FoodListEntity>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/recommend/detail")
    suspend fun recommendDetail(@Body body: JsonObject): RespDataJavaBean<FoodListEntity>

    /**
     * The answer is a FoodListBean, not a bare list, unlike the other list endpoints.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/food/search")
    suspend fun searchFood(@Body body: JsonObject): RespDataJavaBean<FoodListBean>

    /**
     * Answers with plain strings rather than entities.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/food/search/hot")
    suspend fun hotKeywords(@Body body: JsonObject): RespDataJavaBean<List<String>>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/sports/search")
    suspend fun searchSport(@Body body: JsonObject): RespDataJavaBean<SportBean>

    /**
     * FoodType comes from the mine package, not from the food entities.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/recommend/types")
    suspend fun recommendTypes(@Body body: JsonObject): RespDataJavaBean<List<FoodType>>

    /** Dishes for a meal type (categoryId), limit of them, a new pick each call. */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/recommend/list")
    suspend fun recommendFoods(@Body body: JsonObject): RespDataJavaBean<List<FoodListEntity>>

    /**
     * Answers with the same FoodListEntity list type as recommendFoods.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/recommend/match")
    suspend fun matchFoods(@Body body: JsonObject): RespDataJavaBean<List<FoodListEntity>>

    /** A day's menu (recordTime) of dishes, or for a member (memberId) the dishes that fit the energy they need. */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/recommend/daily")
    suspend fun dailyMenu(@Body body: JsonObject): RespDataJavaBean<List<FoodListEntity>>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/record/daily/list")
    suspend fun dailyData(@Body body: JsonObject): RespDataJavaBean<List<DailyData>>

    /**
     * This and reduceDefecation answer only with a Boolean, not with the updated record.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/record/daily/save")
    suspend fun saveDailyData(@Body body: JsonObject): RespDataJavaBean<Boolean>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/record/daily/reduce")
    suspend fun reduceDefecation(@Body body: JsonObject): RespDataJavaBean<Boolean>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/record/energy")
    suspend fun energy(@Body body: JsonObject): RespDataJavaBean<EnergyData>

    /**
     * The list endpoint answers with CaloryBean items, and saveEnergySetting answers with the
     * single saved CaloryBean.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/record/energy/setting")
    suspend fun energySettings(@Body body: JsonObject): RespDataJavaBean<List<CaloryBean>>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/record/energy/setting/save")
    suspend fun saveEnergySetting(@Body body: JsonObject): RespDataJavaBean<CaloryBean>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/record/diet/list")
    suspend fun dietList(@Body body: JsonObject): RespDataJavaBean<List<DietGroup>>

    /**
     * Diet save and delete answer only with a Boolean.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/record/diet/save")
    suspend fun saveDiet(@Body body: JsonObject): RespDataJavaBean<Boolean>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/record/diet/delete")
    suspend fun deleteDiet(@Body body: JsonObject): RespDataJavaBean<Boolean>

    /**
     * Answers with one SportsData object, not a list.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/record/sports/list")
    suspend fun sportsList(@Body body: JsonObject): RespDataJavaBean<SportsData>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/record/sports/save")
    suspend fun saveSports(@Body body: JsonObject): RespDataJavaBean<Boolean>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/record/sports/delete")
    suspend fun deleteSports(@Body body: JsonObject): RespDataJavaBean<Boolean>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/record/weight")
    suspend fun weight(@Body body: JsonObject): RespDataJavaBean<WeightData>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/record/weight/save")
    suspend fun saveWeight(@Body body: JsonObject): RespDataJavaBean<Boolean>

    /**
     * Answers with a WeeklyData, the type HealthyWeeklyActivity displays.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/record/weekly")
    suspend fun weekly(@Body body: JsonObject): RespDataJavaBean<WeeklyData>

    /**
     * HealthyCalFragViewModel.loadBmiRecords sends a body holding only memberId as an int.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/bmi/records")
    suspend fun bmiRecords(@Body body: JsonObject): RespDataJavaBean<List<BMIData>>

    /**
     * This and calculateBmr take a BMIData object as the body instead of a JsonObject.
     * HealthyCalFragViewModel posts the BMIData they return, or an empty one when the value is
     * null.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/bmi/calculate")
    suspend fun calculateBmi(@Body body: BMIData): RespDataJavaBean<BMIData>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/bmr/calculate")
    suspend fun calculateBmr(@Body body: BMIData): RespDataJavaBean<BMIData>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/joint/social/dietitian/evaluation/list")
    suspend fun evaluations(@Body body: JsonObject): RespDataJavaBean<List<EvaluationItem>>
}

/** The one DietitianApi service. */
internal val dietitianApi: DietitianApi get() = network.ApiServiceFactory.create(DietitianApi::class.java)

/**
 * Runs [call] in the view model's scope: a successful answer's value goes to [onOk], the message
 * of a failed answer or of a failed request to [onFail].
 */
internal fun <T> androidx.lifecycle.ViewModel.request(
    call: suspend DietitianApi.() -> RespDataJavaBean<T>,
    onFail: (String?) -> Unit = {},
    onOk: (T?) -> Unit
) {
    // The coroutine belongs to viewModelScope, so it is cancelled when the view model is cleared.
    viewModelScope.launch {
        // runCatching turns a thrown request error into a failed result instead of letting it
        // escape the coroutine.
        val result = runCatching { dietitianApi.call() }
        // resp is null exactly when the call threw.
        val resp = result.getOrNull()
        // A successful answer passes its value to onOk, and that value may be null. A failed
        // answer passes its error text, and a thrown request passes the exception message. Either
        // message can be null, so onFail must accept null.
        if (resp != null && resp.isSuccess) onOk(resp.value) else onFail(resp?.error ?: result.exceptionOrNull()?.message)
    }
}
