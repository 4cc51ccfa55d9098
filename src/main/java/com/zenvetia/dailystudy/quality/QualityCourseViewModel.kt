/*
 * Loads the course center's SKU tabs and the courses of one SKU into LiveData for the UI. Both
 * loads run on viewModelScope, so they are cancelled when the ViewModel is cleared, and they set
 * their values on the main thread.
 */
package com.zenvetia.dailystudy.quality

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.customtab.QualitySkuConfigEntity
import com.zenvetia.dailystudy.quality.entity.AllQualityCourseEntity
import kotlinx.coroutines.launch
import network.ApiServiceFactory

/** The course center: its SKU tabs and the courses of a SKU. */
class QualityCourseViewModel : ViewModel() {

    /**
     * The service is created lazily, on the first load, and then reused.
     */
    private val api: QualityCourseApi by lazy { ApiServiceFactory.create(QualityCourseApi::class.java) }

    private val skuConfigList = MutableLiveData<List<QualitySkuConfigEntity>?>()
    fun getSkuConfigList(): LiveData<List<QualitySkuConfigEntity>?> = skuConfigList

    val allCourseData = MutableLiveData<AllQualityCourseEntity>()

    fun loadSkuConfigs() {
        viewModelScope.launch {
            // A failed or unsuccessful response posts null, so observers see null rather than the
            // previous list.
            skuConfigList.value = try {
                api.getSkuConfigs(JsonObject()).takeIf { it.isSuccess }?.data
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /** The courses of [skuId] (all SKUs when null). */
    fun loadRecommendCourses(skuId: Int?) {
        viewModelScope.launch {
            try {
                // A failed response or null data leaves allCourseData unchanged, so observers keep
                // the last courses; exceptions are only printed.
                api.getCourseList(JsonObject().apply { addProperty("skuId", skuId) })
                    .takeIf { it.isSuccess }?.data?.let { allCourseData.value = it }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
