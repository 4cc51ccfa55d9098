/*
 * Loads a product's specification details into LiveData and offers suspend calls that add an item
 * to the shopping cart and check its stock. Each network call runs on Dispatchers.IO, and any
 * exception it throws is caught and turned into an error response carrying a localized message.
 * loadSpecsDetails and setSpecsDetails both write the same LiveData from viewModelScope, so
 * observers see whichever write happened last. addShop and checkStock return their responses to
 * the caller instead of posting them.
 */
package com.zenvetia.mall.dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.base.AppInfo
import com.zenvetia.core.netretrofit.bean.RespBase
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBeanError
import com.zenvetia.core.netretrofit.bean.RespJavaBeanError
import com.zenvetia.mall.MallApi
import com.zenvetia.mall.cart.CartApi
import com.zenvetia.mall.entity.CartCheckStockEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import account.BrandManager
import user.UserManager
import network.ApiServiceFactory
import com.zenvetia.appttstudy.R

class SpecsViewModel : ViewModel() {
    /**
     * Both writes to this field happen inside viewModelScope coroutines, which run on the main
     * dispatcher, so assigning value directly is allowed.
     */
    private val specsDetails=MutableLiveData<SpecsDetailEntity>()
    fun getSpecsDetails(): LiveData<SpecsDetailEntity> = specsDetails
    fun loadSpecsDetails(productSpuId:Int) {
        viewModelScope.launch {
           val response= withContext(Dispatchers.IO) {
               try {
                   val param = JsonObject()
                   param.addProperty("productSpuId", productSpuId)
                   param.addProperty("appId", AppConfig2.getWxAppKeyRelease())
                   ApiServiceFactory.create(MallApi::class.java).getProductSpecsDetails(
                       param
                   )
               } catch (e: Exception) {
                   e.printStackTrace()
                   // The exception becomes an error response here, so the coroutine does not crash
                   // and control still reaches the success check below.
                   RespJavaBeanError(
                       AppInfo.getInstance().application.getString(R.string.daily_get_spce_fail)
                   )
               }
           }
            // On failure the LiveData is left unchanged, so observers keep the previous details
            // and receive no failure signal.
            if (response.isSuccess) {
                specsDetails.value = response.value
            }
        }
    }

    /**
     * Launching in viewModelScope moves the write onto the main thread even when this is called
     * from another thread.
     */
    fun setSpecsDetails(spaceEntity:SpecsDetailEntity){
        viewModelScope.launch {
            specsDetails.value=spaceEntity
        }
    }

     suspend fun addShop(
        productId: Int,
        productNum: Int,
        secChannelCode: String?,
        roundId: Int,
        courseId: Int,
        source: String?
    ): RespBase<out Any> =withContext(Dispatchers.IO) {
        // The cart endpoint takes an array, so one item is sent as a one-element list. A null
        // secChannelCode or source is added as a JSON null.
        val lists=JsonArray()
        val lists1=JsonObject()
        lists1.addProperty("userId", UserManager.getInstance().userId)
        lists1.addProperty("brandId", BrandManager.getInstance().brandId)
        lists1.addProperty("productId", productId)
        lists1.addProperty("productNum", productNum)
        lists1.addProperty("secChannelCode", secChannelCode)
        lists1.addProperty("channelCode", "APP_DAILY_STUDY")
        lists1.addProperty("roundId", roundId)
        lists1.addProperty("courseId", courseId)
        lists1.addProperty("source", source)
        lists.add(lists1)
        try {
            val mallApi = ApiServiceFactory.create(MallApi::class.java)
            // If the response is not a JSONObject, the cast throws and the catch returns the
            // add-to-cart error. The optX calls fall back to 0, "" or false when a key is missing.
            val json: JSONObject = mallApi.addShoppingCartItem(lists) as JSONObject
            val respDataJavaBean: RespBase<Boolean> = RespDataJavaBean<Boolean>(
                json.optInt("code"),
                json.optString("msgDetail"), json.optBoolean("data")
            )
            respDataJavaBean
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            RespJavaBeanError(
                AppInfo.getInstance().application
                    .getString(R.string.daily_add_shipping_cart_fail)
            )
        }
    }

    suspend fun checkStock(
        productSkuId: Int,
        productNum: Int
    ): RespDataJavaBean<CartCheckStockEntity> = withContext(Dispatchers.IO) {

        try {
            // This builds the body {"list":[{"productSkuId":id,"buyCount":productNum}]}. The brand
            // id is passed as a separate argument.
            val lists = JSONArray()
            val param = JSONObject()
            val jsonObject = JSONObject()
            jsonObject.put("productSkuId", productSkuId)
            jsonObject.put("buyCount", productNum)
            lists.put(jsonObject)
            param.put("list", lists)
            ApiServiceFactory.create(CartApi::class.java)
                .checkStock(BrandManager.getInstance().brandId, param)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            // The error type matches the declared return type, so callers handle success and
            // failure through one type.
            RespDataJavaBeanError(
                AppInfo.getInstance().application
                    .getString(R.string.daily_check_stock_req_fail)
            )
        }
    }
}
