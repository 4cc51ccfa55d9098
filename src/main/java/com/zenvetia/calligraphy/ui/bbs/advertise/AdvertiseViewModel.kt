package com.zenvetia.calligraphy.ui.bbs.advertise

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvetia.calligraphy.base.AppComponentProvider
import com.zenvetia.core.netretrofit.bean.RespBase
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespJavaBeanError
import kotlinx.coroutines.launch

/** Advertisements of a position, and what a tap on one does. */
class AdvertiseViewModel : ViewModel() {
    private val repo = AppComponentProvider.getInstance().getBbsRepository()

    /** The ads of the splash screen for SKU [skuId]; an empty list when there are none or the request fails. */
    fun requestFlashOpenAD(position: AdPosition, skuId: String?): LiveData<List<AdvertiseDataObject>> {
        val result = MutableLiveData<List<AdvertiseDataObject>>()
        viewModelScope.launch { result.value = repo.getAdvertises(position.code, skuId).value.orEmpty() }
        return result
    }

    /** Signs the viewer up to the experience course of [ad]; the answer carries the teacher's WeChat to add. */
    suspend fun signExperienceCourse(ad: AdvertiseDataObject): RespBase<SignExperienceCourseDataObject> {
        val resp = repo.signUpExperience(ad.experienceCourseId, ad.productSkuId)
        return if (resp.isSuccess) RespDataJavaBean(200, null, SignExperienceCourseDataObject(chatCode = ad.teacherWxCode, chatId = ad.teacherWxId))
        else RespJavaBeanError(resp.error ?: "")
    }

    companion object {
        /** Opens what [ad] leads to: an app page (with its parameters) or a web page. */
        fun jump(context: Context, ad: AdvertiseDataObject) {
            val path = ad.pagePath
            val link = ad.linkUrl
            when {
                !path.isNullOrEmpty() -> {
                    val card = ARouter.getInstance().build(path)
                    ad.pageParam?.let { json -> json.keys().forEach { key -> card.withString(key, json.optString(key)) } }
                    card.navigation(context)
                }
                !link.isNullOrEmpty() -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).apply {
                    if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
        }

        fun openAdvertise(context: Context, ad: AdvertiseDataObject) = jump(context, ad)
    }
}
