/*
 * Wraps the mall's network calls as suspend functions: adding to the cart, product specs and
 * detail, the cart item count, coupons, and stock checks. Each builds a JSON body from its
 * arguments plus the current user or brand id, calls a service made by ApiServiceFactory, and
 * returns the reply or a RespDataJavaBean built from it. Every call switches off the caller's
 * thread first. Exceptions do not reach callers; each method returns an error bean holding a
 * localized failure string instead. One shared instance is exposed through the companion object.
 */
package com.zenvetia.mall

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.base.CoreApplication
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBeanError
import com.zenvetia.core.netretrofit.bean.RespDataJsonObjError
import com.zenvetia.core.netretrofit.bean.RespJavaBeanError
import com.zenvetia.mall.cart.CartApi
import com.zenvetia.mall.entity.CartCheckStockEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import account.BrandManager
import user.UserManager
import network.ApiServiceFactory
import com.zenvetia.appttstudy.R
import kotlin.coroutines.CoroutineContext

/**
 * Used by addCart, getProductSpecs, getShoppingCartCount and getProductDetail; the coupon and
 * stock methods switch to Dispatchers.IO directly and ignore this value.
 */
class MallRepository private constructor(
    private val dispatcher: CoroutineContext = Dispatchers.IO
) {

    companion object {
        @JvmField val instance = MallRepository()
        fun getInstance() = instance
    }


    /**
     * Sends a single item wrapped in an array, since addShoppingCartItem takes a JsonArray. The
     * result is built from the reply's code, msgDetail and boolean data fields.
     */
    suspend fun addCart(productSkuId:Int,productNum:Int,secChannelCode:String) = withContext(dispatcher){
        val jsonArray = JsonArray()
        val jsonObject = JsonObject()
        jsonObject.addProperty("brandId", BrandManager.getInstance().brandId)
        jsonObject.addProperty("userId",UserManager.getInstance().userId)
        jsonObject.addProperty("productId",productSkuId)
        jsonObject.addProperty("productNum",productNum)
        jsonObject.addProperty("channelAppId", AppConfig2.getAppSource())
        jsonObject.addProperty("secChannelCode", secChannelCode)
        jsonArray.add(jsonObject)
        try {
            val json = ApiServiceFactory.create(MallApi::class.java).addShoppingCartItem(jsonArray)
            RespDataJavaBean(json.optInt("code"),json.optString("msgDetail"),json.optBoolean("data"))
        }catch (e:Exception){
            e.printStackTrace()
            // A thrown exception is printed and turned into an error bean carrying the network
            // error string, so the caller never sees the exception.
            RespJavaBeanError(CoreApplication.getInstance().application.getString(R.string.daily_netowrk_error))
        }

    }


    /**
     * Sends the SPU id with the release WeChat app key as appId. The result carries only the
     * reply's code and value, with an empty message.
     */
    suspend fun getProductSpecs(productSpuId:Int) = withContext(dispatcher){
        val jsonObject = JsonObject()
        jsonObject.addProperty("productSpuId",productSpuId)
        jsonObject.addProperty("appId",AppConfig2.getWxAppKeyRelease())
        try {
            val create = ApiServiceFactory.create(MallApi::class.java)
            val productSpecs = create.getProductSpecsDetails(jsonObject)
            RespDataJavaBean(productSpecs.code,"",productSpecs.value)
        }catch (e:Exception){
            e.printStackTrace()
            RespJavaBeanError(CoreApplication.getInstance().application.getString(R.string.daily_netowrk_error))
        }

    }


    suspend fun getShoppingCartCount() = withContext(dispatcher){
        val jsonObject = JsonObject()
        jsonObject.addProperty("userId",UserManager.getInstance().userId)
        jsonObject.addProperty("brandId",BrandManager.getInstance().brandId)
        try {
            val create = ApiServiceFactory.create(MallApi::class.java)
            val shoppingCartList = create.getShoppingCartList(jsonObject)
            // null when the cart data or its product list is missing
            val count = if (shoppingCartList.isSuccess) {
                var totalCount = 0
                shoppingCartList.value?.let {
                    it.productList?.let { productList->
                        for (entity in productList) {
                            totalCount+=entity.productNum
                        }
                        totalCount
                    }
                }
            }else{
                0
            }
            // The server code is passed through, so callers can tell a failed reply from an empty
            // cart even though both can carry a count of 0.
            RespDataJavaBean(shoppingCartList.code,"",count)
        }catch (e:Exception){
            e.printStackTrace()
            RespJavaBeanError(CoreApplication.getInstance().application.getString(R.string.daily_netowrk_error))
        }
    }


    /**
     * 获取产品详情详细数据
     * @param productSpuId
     */
    suspend fun getProductDetail(productSpuId:Int) = withContext(dispatcher){
        val jsonObject = JsonObject()
        jsonObject.addProperty("productSpuId",productSpuId)
        jsonObject.addProperty("appId",AppConfig2.getWxAppKeyRelease())
        try {
            val create = ApiServiceFactory.create(MallApi::class.java)
            val productDetail = create.getFreeStudyProductDetail(jsonObject)
            RespDataJavaBean(productDetail.code,"",productDetail.value)
        }catch (e:Exception){
            e.printStackTrace()
            RespJavaBeanError(CoreApplication.getInstance().application.getString(R.string.daily_netowrk_error))
        }

    }


    /**
     * On success the service reply is returned as it is, without rewrapping.
     */
    suspend fun getCouponList(productSpuId: Int) = withContext(Dispatchers.IO){
        val jsonObject = JsonObject()
        jsonObject.addProperty("userId", UserManager.getInstance().userId)
        jsonObject.addProperty("productSpuId",productSpuId)
        try {
            val create = ApiServiceFactory.create(MallApi::class.java)
            create.findCouponsBySku(jsonObject)
        }catch (e:Exception){
            e.printStackTrace()
            RespJavaBeanError(CoreApplication.getInstance().application.getString(R.string.daily_netowrk_error))
        }

    }

    /**
     * Unlike the other methods, a failure here yields a RespDataJsonObjError.
     */
    suspend fun receiveCoupon(couponId:Int) = withContext(Dispatchers.IO){
        val jsonObject = JsonObject()
        jsonObject.addProperty("userId",UserManager.getInstance().userId)
        jsonObject.addProperty("couponId",couponId)
        try {
            val create = ApiServiceFactory.create(MallApi::class.java)
            create.receiveProductCoupon(jsonObject)
        }catch (e:Exception){
            e.printStackTrace()
            RespDataJsonObjError(CoreApplication.getInstance().application.getString(R.string.daily_netowrk_error))
        }

    }

    /**
     * The body has the shape {"list":[{"productSkuId":id,"buyCount":n}]}, and the brand id is sent
     * as a separate argument.
     */
    suspend fun checkStock(productSkuId:Int,productNum:Int): RespDataJavaBean<CartCheckStockEntity> = withContext(Dispatchers.IO) {
        try {
            val jsonObject = JSONObject()
            val jsonArray = JSONArray()
            val jsonObject2 = JSONObject()
            jsonObject2.put("productSkuId", productSkuId)
            jsonObject2.put("buyCount", productNum)
            jsonArray.put(jsonObject2)
            jsonObject.put("list", jsonArray)

            val create = ApiServiceFactory.create(CartApi::class.java)
            // return@withContext leaves the block with the service reply, so the line after the
            // catch runs only when an exception was thrown.
            return@withContext create.checkStock(BrandManager.getInstance().brandId, jsonObject)
        }catch (e:java.lang.Exception){ }
        RespDataJavaBeanError(CoreApplication.getInstance().application.getString(R.string.daily_check_stock_req_fail))
    }
}
