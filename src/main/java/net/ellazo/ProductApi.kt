/*
 * Declares product endpoints: the goods list on the joint app API, and SPU and SKU detail lookups
 * on the mini-mall API. Each is a suspend POST with a JSONObject body.
 */
package net.ellazo

import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.course.ui.video.fragvideo.entity.CourseGoodsEntity
import com.zenvetia.course.ui.video.fragvideo.entity.ProductSpuListEntity
import com.zenvetia.course.ui.video.fragvideo.entity.SkuEntity
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface ProductApi {
    /**
     * Both the wrapper payload and the list may be null, so callers must handle a missing goods
     * list. The two detail lookups also take brandId as a per-call header.
     */
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/joint/app/api/productItem/list")
    suspend fun listGoods(@Body body: JSONObject): RespDataJavaBean<List<CourseGoodsEntity>?>

    //获取商品详情
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/miniMall/order_api/product/detailBySpuIds")
    suspend fun getSpuDetails(@Header("brandId") brandId: Int, @Body body: JSONObject): RespDataJavaBean<ProductSpuListEntity?>

    //获取商品的Sku信息
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/miniMall/order_api/product/detailBySkuIds")
    suspend fun getSkuDetails(@Header("brandId") brandId: Int, @Body body: JSONObject): RespDataJavaBean<List<SkuEntity>?>
}
