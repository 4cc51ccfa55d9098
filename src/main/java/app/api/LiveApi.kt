/*
 * Three suspend Retrofit POSTs with identical headers, each taking a JSONObject body. They return,
 * in order, a list of CourseStatusBean, a list of IxbeVexEntity, and a Boolean. Each result comes
 * inside RespDataJavaBean.
 */
package app.api

import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.dailystudy.learn.entity.CourseStatusBean
import com.zenvetia.dailystudy.usercenter.entity.IxbeVexEntity
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface LiveApi {
    @POST("/joint/app/api/play/getLiveRoomStatusList")
    @Headers("gateway: 1", "Unsafe: True")
    suspend fun getLiveRoomStatusList(@Body params: JSONObject): RespDataJavaBean<List<CourseStatusBean>>

    @POST("/joint/app/live/experience/list")
    @Headers("gateway: 1", "Unsafe: True")
    suspend fun getLiveExperienceList(@Body params: JSONObject): RespDataJavaBean<List<IxbeVexEntity>>

    @POST("/joint/app/study/mini/course/create")
    @Headers("gateway: 1", "Unsafe: True")
    suspend fun createMiniCourse(@Body params: JSONObject): RespDataJavaBean<Boolean>

}
