/*
 * Order-related suspend Retrofit POSTs, each taking a JSONObject body; queryPaidInfo returns an
 * untyped RespDataJsonObj, while the detail and order calls deserialize into CourseDetailEntity
 * and CreateOrderEntity.
 */
package app.api

import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJsonObj
import com.zenvetia.course.ui.video.fragvideo.entity.CreateOrderEntity
import com.zenvetia.dailystudy.usercenter.entity.CourseDetailEntity
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface OrderApi {
    @POST("/joint/app/api/productOrder/queryPaidInfo")
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    suspend fun queryPaidInfo(@Body params: JSONObject): RespDataJsonObj

    @POST("/joint/app/api/productItem/detail")
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    suspend fun getProductDetail(@Body params: JSONObject): RespDataJavaBean<CourseDetailEntity>

    /**
     * Its common_params header lists three names, where the other two calls here list only userId.
     */
    @POST("/joint/app/api/productItem/createOrder")
    @Headers("gateway: 1", "Unsafe: True", "common_params: brandId,userId,channelAppId")
    suspend fun createOrder(@Body params: JSONObject): RespDataJavaBean<CreateOrderEntity>
}
