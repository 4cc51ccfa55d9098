/*
 * Drives a public or trial course's detail page through QualityCourseApi. Each action launches one
 * request and posts the outcome to its own LiveData, with null or false on failure. Course detail
 * loads either by course id and type or by SKU; both go through loadDetail into courseDetail.
 * getAdTeacherQrCode is a suspend call that returns the response itself and wraps an exception in
 * RespDataJavaBeanError rather than throwing it.
 */
package com.zenvetia.dailystudy.quality

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseDataObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBeanError
import com.zenvetia.dailystudy.quality.entity.AdTeacherQrBean
import com.zenvetia.dailystudy.quality.entity.CommentDataEntity
import com.zenvetia.dailystudy.quality.entity.PublicCourseDetailBean
import kotlinx.coroutines.launch
import network.ApiServiceFactory

/** A public/trial course's detail page: the course, its evaluations, member unlock and free orders. */
class PublicCourseViewModel : ViewModel() {

    private val api: QualityCourseApi by lazy { ApiServiceFactory.create(QualityCourseApi::class.java) }

    val courseDetail = MutableLiveData<PublicCourseDetailBean?>()
    val commentData = MutableLiveData<CommentDataEntity?>()
    /** true when a member unlock went through; the page then reloads the course. */
    val signUpResult = MutableLiveData<Boolean>()
    /** The number of a free order, or null when it failed. */
    val orderNumberResult = MutableLiveData<String?>()

    /**
     * The two loaders differ only in the request body, and loads are not sequenced, so overlapping
     * loads leave whichever finished last in courseDetail.
     */
    fun loadCourseDetail(courseId: String, courseType: Int) = loadDetail(JsonObject().apply {
        addProperty("courseId", courseId)
        addProperty("courseType", courseType)
    })

    fun loadCourseDetailBySku(skuId: Int) = loadDetail(JsonObject().apply { addProperty("skuId", skuId) })

    private fun loadDetail(body: JsonObject) {
        viewModelScope.launch {
            // An unsuccessful response or an exception posts null, clearing any detail shown
            // before.
            courseDetail.value = try {
                api.getCourseDetail(body).takeIf { it.isSuccess }?.data
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /** The course's evaluations. */
    fun loadCourseOrder(courseId: String) {
        // Results go to commentData, with null on any failure.
        viewModelScope.launch {
            commentData.value = try {
                api.getEvaluateList(JsonObject().apply { addProperty("courseId", courseId) }).takeIf { it.isSuccess }?.data
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /** Unlocks the course for a VIP member; the server refuses users who are not. */
    fun unlockCourse(courseId: String, skuId: Int) {
        viewModelScope.launch {
            // true only when the call succeeds and the data is exactly true; null or false data
            // counts as a failed unlock.
            signUpResult.value = try {
                api.unlockCourse(JsonObject().apply {
                    addProperty("courseId", courseId)
                    addProperty("skuId", skuId)
                }).let { it.isSuccess && it.data == true }
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }

    fun createFreeOrder(courseId: String, itemNo: String) {
        viewModelScope.launch {
            // A failed call, missing data or a missing orderNo all post null.
            orderNumberResult.value = try {
                api.createFreeOrder(JsonObject().apply {
                    addProperty("courseId", courseId)
                    addProperty("itemNo", itemNo)
                }).takeIf { it.isSuccess }?.data?.orderNo
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /** The teacher to add for an ad's trial course. */
    suspend fun getAdTeacherQrCode(ad: AdvertiseDataObject): RespDataJavaBean<AdTeacherQrBean> = try {
        // Sends the ad's trial course id and product SKU id; the caller has to check the returned
        // response for success.
        api.getAdTeacherQr(JsonObject().apply {
            addProperty("experienceCourseId", ad.experienceCourseId)
            addProperty("productSkuId", ad.productSkuId)
        })
    } catch (e: Exception) {
        // The error response carries the exception and its message, or an empty message when the
        // exception has none.
        RespDataJavaBeanError(e.message ?: "", e)
    }
}
