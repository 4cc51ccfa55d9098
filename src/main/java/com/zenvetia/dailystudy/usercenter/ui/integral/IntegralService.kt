/*
 * Declares the Retrofit calls for the points centre: page-path lookup, home data, latest details,
 * reward claiming, sign-in, lottery draws, the gift list and draw counts. Retrofit generates the
 * implementation, and every call is a suspend function, so callers must run it inside a coroutine.
 * Every call sends the same two headers. Each reply is a RespDataJavaBean whose data is nullable,
 * so callers have to handle a missing payload.
 */
package com.zenvetia.dailystudy.usercenter.ui.integral

import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.calligraphy.ui.bbs.page.PagePathDataObject
import com.zenvetia.dailystudy.usercenter.entity.IntegralEntity
import com.zenvetia.dailystudy.usercenter.entity.IntegralLatestEntity
import com.zenvetia.dailystudy.usercenter.entity.PrizeCountEntity
import com.zenvetia.dailystudy.usercenter.entity.PrizeEntity
import com.zenvetia.dailystudy.usercenter.entity.PrizeResultEntity
import com.zenvetia.dailystudy.usercenter.entity.SignInInfoEntity
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 积分中心业务网络操作类
 */
interface IntegralService {

  /*************************  基础能力  *************************/

  /**
   * 获取积分相关页面跳转路径
   */
  @Headers(
    "gateway:1", "Unsafe: True"
  )
  /**
   * The request fields go in a raw JSONObject body, so how they are written depends on the
   * converter of the Retrofit instance that builds this service.
   */
  @POST("/joint/app/skipUrl/getPagePath")
  suspend fun getPagePath(@Body requestBody: JSONObject): RespDataJavaBean<PagePathDataObject?>


  /*************************  积分模块  *************************/

  /**
   * 积分首页数据
   */
  @GET("/joint/integral/getHomeInfo")
  @Headers(
    "gateway:1", "Unsafe: True"
  )
  suspend fun getHomeInfo(): RespDataJavaBean<IntegralEntity?>

  /**
   * 积分明细最近记录
   */
  @GET("/joint/integral/getLatestDetail")
  @Headers(
    "gateway:1", "Unsafe: True"
  )
  suspend fun getLatestDetail(): RespDataJavaBean<IntegralLatestEntity?>

  /**
   * 领取奖励
   */
  @Headers(
    "gateway:1", "Unsafe: True"
  )
  /**
   * The reward to claim is described by the JSONObject body, and the reply carries only a nullable
   * String.
   */
  @POST("/joint/integral/receive")
  suspend fun receiveReward(@Body requestBody: JSONObject): RespDataJavaBean<String?>

  /**
   * 开始签到
   */
  @Headers(
    "gateway:1", "Unsafe: True"
  )
  /**
   * A POST with no body: the server works out who signs in from the request itself, and the reply
   * is only a nullable String.
   */
  @POST("/joint/sign/signIn")
  suspend fun signIn(): RespDataJavaBean<String?>

  /**
   * 获取签到情况
   */
  @GET("/joint/sign/getSignList")
  @Headers(
    "gateway:1", "Unsafe: True"
  )
  suspend fun getSignList(): RespDataJavaBean<SignInInfoEntity?>

  /**
   * 发起抽奖
   */
  @GET("/joint/gift/luckDraw")
  @Headers(
    "gateway:1", "Unsafe: True"
  )
  /**
   * isFree is sent as an integer query parameter; for example, luckDraw(1) requests the path with
   * ?isFree=1 appended.
   */
  suspend fun luckDraw(@Query("isFree") isFree: Int): RespDataJavaBean<PrizeResultEntity?>

  /**
   * 获取奖品列表
   */
  @GET("/joint/gift/getGiftList")
  @Headers(
    "gateway:1", "Unsafe: True"
  )
  /**
   * The data is a nullable list, so callers must treat both null and an empty list.
   */
  suspend fun getGiftList(): RespDataJavaBean<List<PrizeEntity>?>

  /**
   * 获取抽奖次数
   */
  @GET("/joint/gift/getLotteryDrawTimes")
  @Headers(
    "gateway:1", "Unsafe: True"
  )
  suspend fun getLotteryDrawTimes(): RespDataJavaBean<PrizeCountEntity?>
}
