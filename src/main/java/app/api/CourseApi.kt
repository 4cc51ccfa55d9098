/*
 * Declares coroutine (suspend) Retrofit endpoints for course-related data. One is a POST with a
 * JSONObject body that returns navigation tabs. Another is a GET that sends the ad position as a
 * query parameter. The last is a POST whose body is a JSON array rather than an object. Every
 * result arrives wrapped in RespDataJavaBean, so callers must run inside a coroutine and unwrap
 * the list.
 */
package app.api

import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.calligraphy.ui.bbs.home.homeprime.SortTabDataObject
import com.zenvetia.dailystudy.quality.entity.CourseRecommendEntity
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface CourseApi {
    // 导航标签
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/stApi/sartreApp/navigation/app/list")
    suspend fun getNavigationTabs(@Body params: JSONObject): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<List<SortTabDataObject>>

    // 广告位
    @GET("/joint/api/adPlan/list")
    @Headers("gateway:1", "Unsafe: True", "common_params: userId,painting")
    suspend fun getAdPlanList(@Query("adPosition") adPosition: String): com.zenvetia.core.netretrofit.bean.RespDataJavaBean<List<CourseRecommendEntity>>

    @POST("/joint/app/api/classicalCourse/getAdCourseInfo")
    @Headers(
        "gateway: 1",
        "Unsafe: True",
    )
    suspend fun getAdCourseInfo(@Body params: org.json.JSONArray): RespDataJavaBean<List<CourseRecommendEntity>>
}
