/*
 * Declares order and deposit endpoints: two create calls and two detail queries. Each POSTs a Gson
 * JsonObject body and returns the matching entity inside RespDataJavaBean.
 */
package net.ellazo

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.course.ui.video.fragvideo.entity.CreateDepositEntity
import com.zenvetia.course.ui.video.fragvideo.entity.CreateOrderEntity
import com.zenvetia.course.ui.video.fragvideo.entity.QueryDepositEntity
import com.zenvetia.course.ui.video.fragvideo.entity.QueryOrderEntity
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface OrderApi {
    /**
     * Both create calls carry an extra common_params header naming brandId, userId and
     * channelAppId. The two detail queries send only the gateway headers.
     */
    @Headers("gateway:1", "Unsafe: True", "common_params: brandId,userId,channelAppId")
    @POST("/joint/app/api/productItem/createOrder")
    suspend fun createOrder(@Body body: JsonObject): RespDataJavaBean<CreateOrderEntity>

    @Headers("gateway:1", "Unsafe: True", "common_params: brandId,userId,channelAppId")
    @POST("/joint/app/api/productItem/createDeposit")
    suspend fun createDeposit(@Body body: JsonObject): RespDataJavaBean<CreateDepositEntity>

    /**
     * Pair this with createOrder; deposits are queried through queryDepositDetail.
     */
    @Headers("gateway:1", "Unsafe: True")
    @POST("/joint/app/api/productOrder/detail")
    suspend fun queryOrderDetail(@Body body: JsonObject): RespDataJavaBean<QueryOrderEntity>

    @Headers("gateway:1", "Unsafe: True")
    @POST("/joint/app/api/productDeposit/detail")
    suspend fun queryDepositDetail(@Body body: JsonObject): RespDataJavaBean<QueryDepositEntity>
}
