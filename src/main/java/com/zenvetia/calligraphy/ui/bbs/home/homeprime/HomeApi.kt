/*
 * Declares the suspend Retrofit calls behind the home feed: painting lists, two column list
 * variants, a paged drainage experience query and an activity flow, each wrapped in
 * RespDataJavaBean. The POST calls take a JSONObject body built by the caller. The GET call takes
 * plain query values. All must be called from a coroutine.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.calligraphy.ui.bbs.PageResponseDataObject
import com.zenvetia.calligraphy.ui.bbs.column.bean.RecommendColumnBean
import com.zenvetia.calligraphy.ui.bbs.postadapter.PaintingListViewObject
import com.zenvetia.calligraphy.ui.bbs.postadapter.bean.PostDrainageExperienceBean
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface HomeApi {
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/joint/social/task2/mpList")
    suspend fun fetchPaintingList(@Body body: JSONObject): RespDataJavaBean<List<PaintingListViewObject>>

    /**
     * Differs from fetchColumnList only in its path; both take a JSONObject and return
     * RecommendColumnBean lists.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/joint/social/column/list2")
    suspend fun fetchColumnList2(@Body params: JSONObject): RespDataJavaBean<List<RecommendColumnBean>>

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/joint/social/column/list")
    suspend fun fetchColumnList(@Body params: JSONObject): RespDataJavaBean<List<RecommendColumnBean>>

    /**
     * Paging comes from the pageNum and pageSize query values, and the result is a
     * PageResponseDataObject rather than a bare list.
     */
    @Headers("gateway:1", "Unsafe: True")
    @GET("/joint/drainage/experience/query")
    suspend fun fetchDrainageExperience(
        @Query("userId") userId: Int,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
    ): RespDataJavaBean<PageResponseDataObject<PostDrainageExperienceBean>>

    /**
     * Only this call adds the common_header header on top of the two headers the other calls send.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_header:app_brandid")
    @POST("/small/siteApi/activity/flow")
    suspend fun fetchActivityFlow(@Body params: JSONObject): RespDataJavaBean<PostActivityEntity>
}
