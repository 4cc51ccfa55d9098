/*
 * Fetches the class teacher's WeChat details for an order number from QualityCourseApi and posts
 * them to teacherQrCode. Each load overwrites the last one, and a failure posts null.
 */
package com.zenvetia.dailystudy.learn.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.dailystudy.quality.entity.TeacherWxBean
import com.zenvetia.dailystudy.quality.QualityCourseApi
import kotlinx.coroutines.launch
import network.ApiServiceFactory

/** After a trial course order: the class teacher's WeChat to add. */
class PaySuccessViewModel : ViewModel() {

    val teacherQrCode = MutableLiveData<TeacherWxBean?>()

    fun loadTeacherQrCode(orderNumber: String) {
        viewModelScope.launch {
            val body = JsonObject().apply { addProperty("orderNumber", orderNumber) }
            // An exception or an unsuccessful response posts null, which the pay-success page
            // shows as an empty teacher line.
            teacherQrCode.value = try {
                ApiServiceFactory.create(QualityCourseApi::class.java).getTeacherWxCode(body).takeIf { it.isSuccess }?.data
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
