/*
 * Declares Retrofit suspend endpoints for course content: knowledge lists, recorded lesson lists,
 * SKU type lists, course detail and course-round detail. Each returns its payload wrapped in
 * RespDataJavaBean and carries fixed gateway headers. The POST calls take a prebuilt JSONObject
 * body.
 */
package net.ellazo

import com.zenvetia.bf.entity.CourseInfoEntity
import com.zenvetia.bf.entity.LiveKnowledgeEntity
import com.zenvetia.bf.entity.RecordListEntity
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.calligraphy.ui.bbs.note.OpenAndFreeClassDetailDataObject
import com.zenvetia.calligraphy.ui.bbs.send.bean.SkuBean
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface CourseApi {

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/knowledge/list")
    suspend fun getKnowledgeList(@Body body: JSONObject): RespDataJavaBean<List<LiveKnowledgeEntity>>

    /**
     * This call and the SKU type call add a common_params header valued painting beside the
     * gateway headers.
     */
    @Headers("gateway: 1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/task/selectLiveVideoTaskList")
    suspend fun getRecordList(@Body body: JSONObject): RespDataJavaBean<RecordListEntity>

    @Headers("gateway: 1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/task/selectTypeListBySku")
    suspend fun getTypeListBySku(@Body body: JSONObject): RespDataJavaBean<List<SkuBean>>

    /**
     * The only GET here: all four ids are sent as query parameters instead of a body.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @GET("/joint/app/api/studentStudy/getCourseDetail")
    suspend fun getCourseDetail(
        @Query("userId") userId: Int,
        @Query("liveId") liveId: Int,
        @Query("courseId") courseId: Int,
        @Query("courseType") courseType: Int
    ): RespDataJavaBean<OpenAndFreeClassDetailDataObject>


    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/courseRound/courseDetail")
    suspend fun getCourseRoundDetail(
        @Body body: JSONObject
    ): RespDataJavaBean<CourseInfoEntity>

}
