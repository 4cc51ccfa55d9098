package com.zenvetia.calligraphy.ui.bbs.advertise

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.ui.bbs.BbsApiService
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBeanError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiServiceFactory
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/** Loads the ads of a position and opens what an ad leads to. */
class AdvertiseViewModel : ViewModel() {

    /** The ads of [position] for the SKU [skuId] ("-1": any); null when they could not be loaded. */
    fun requestFlashOpenAD(position: AdPosition, skuId: String): LiveData<List<AdvertiseDataObject>?> {
        val result = MutableLiveData<List<AdvertiseDataObject>?>()
        viewModelScope.launch { result.value = fetchAds(position, skuId) }
        return result
    }

    /** Signs the user up for the trial course of [ad]. */
    suspend fun signExperienceCourse(ad: AdvertiseDataObject): RespDataJavaBean<SignExperienceCourseDataObject> =
        Companion.signExperienceCourse(ad)

    interface AdApi {
        @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
        @POST("/joint/app/api/ad/signExperienceCourse")
        suspend fun signExperienceCourse(@Body body: JsonObject): RespDataJavaBean<SignExperienceCourseDataObject>
    }

    companion object {
        private const val TAG = "AdvertiseViewModel"

        suspend fun fetchAds(position: AdPosition, skuId: String): List<AdvertiseDataObject>? =
            withContext(Dispatchers.IO) {
                try {
                    val body = JsonObject().apply {
                        addProperty("position", position.name)
                        addProperty("skuId", skuId)
                    }
                    val res = ApiServiceFactory.create(BbsApiService::class.java).getAdvertiseList(body)
                    if (res.isSuccess) res.value.orEmpty() else null
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }

        suspend fun signExperienceCourse(ad: AdvertiseDataObject): RespDataJavaBean<SignExperienceCourseDataObject> =
            withContext(Dispatchers.IO) {
                try {
                    ApiServiceFactory.create(AdApi::class.java).signExperienceCourse(JsonObject().apply {
                        addProperty("adId", ad.id)
                        addProperty("experienceCourseId", ad.experienceCourseId)
                    })
                } catch (e: Exception) {
                    RespDataJavaBeanError(e.message ?: "", e)
                }
            }

        /** Opens what [ad] leads to: its web page, its app page or its trial course. */
        @JvmStatic
        fun jump(context: Context, ad: AdvertiseDataObject) {
            when (ad.directType) {
                AdvertiseDataObject.DIRECT_H5 -> if (!ad.h5Url.isNullOrEmpty()) {
                    ARouter.getInstance().build("/app/ZenvetiaWebActivity").withString("url", ad.h5Url).navigation(context)
                }
                AdvertiseDataObject.DIRECT_SIGN -> ARouter.getInstance().build("/dailylogic/PublicCourseDetailActivity")
                    .withString("courseId", ad.experienceCourseId?.toString()).withInt("courseType", 2).navigation(context)
                else -> openPage(context, ad)
            }
        }

        @JvmStatic
        fun openAdvertise(context: Context, ad: AdvertiseDataObject) = jump(context, ad)

        private fun openPage(context: Context, ad: AdvertiseDataObject) {
            val param = ad.pageParam
            val path = ad.pagePath ?: return
            val postcard = when {
                path == "memberPage" -> ARouter.getInstance().build("/dailylogic/BuyVipActivity")
                    .withInt("bundleData", param?.optString("skuId")?.toIntOrNull() ?: 0)
                path == "actualProductDetail" -> ARouter.getInstance().build("/dailylogic/MallProductDetailActivity")
                    .withInt("bundleDataExt", param?.optString("productSpuId")?.toIntOrNull() ?: 0)
                // A route path: the page parameters go as string extras.
                path.startsWith("/") -> ARouter.getInstance().build(path).apply {
                    param?.keys()?.forEach { withString(it, param.optString(it)) }
                }
                else -> {
                    Log.w(TAG, "no page for ad ${ad.id}: $path")
                    return
                }
            }
            postcard.navigation(context)
        }
    }
}
