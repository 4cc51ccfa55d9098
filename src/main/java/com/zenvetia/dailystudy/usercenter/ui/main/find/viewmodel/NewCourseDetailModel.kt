/*
 * Loads a formal course's detail and, when it carries an order number, the teacher code, and
 * creates paid or free orders. Every call runs in viewModelScope against one lazily created
 * QualityCourseApi; an exception or a non-success reply counts as no data, and most exceptions are
 * printed. Results go to LiveData or to the caller's callback, and the callback rules differ per
 * method.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.dailystudy.quality.QualityCourseApi
import com.zenvetia.dailystudy.quality.entity.CourseOrderBean
import com.zenvetia.dailystudy.quality.entity.TeacherWxBean
import com.zenvetia.dailystudy.usercenter.entity.NewCourseBean
import kotlinx.coroutines.launch
import network.ApiServiceFactory

/** A formal course's detail page: the course, its teacher, and orders (free or to pay). */
class NewCourseDetailModel : ViewModel() {

    private val api: QualityCourseApi by lazy { ApiServiceFactory.create(QualityCourseApi::class.java) }

    private val courseDetail = MutableLiveData<NewCourseBean>()
    private val teacherQrCode = MutableLiveData<TeacherWxBean?>()

    fun getCourseDetail(): LiveData<NewCourseBean> = courseDetail
    fun getTeacherQrCode(): LiveData<TeacherWxBean?> = teacherQrCode

    fun requestCourseDetail(body: JsonObject) {
        viewModelScope.launch {
            // courseDetail is written only when a bean arrives, so a failed reload keeps the last
            // course.
            val bean = try { api.getNewCourseDetail(body).takeIf { it.isSuccess }?.data } catch (e: Exception) { e.printStackTrace(); null }
            bean?.let { courseDetail.value = it }
            bean?.orderNumber?.let { number ->
                teacherQrCode.value = try {
                    api.getTeacherWxCode(JsonObject().apply { addProperty("orderNumber", number) }).takeIf { it.isSuccess }?.data
                } catch (e: Exception) { null }
            }
        }
    }

    /** An order to pay; [onCreated] gets it once created (unpaid). */
    fun createOrder(body: JsonObject, onCreated: (CourseOrderBean) -> Unit) {
        viewModelScope.launch {
            val order = try { api.createOrder(body).takeIf { it.isSuccess }?.data } catch (e: Exception) { e.printStackTrace(); null }
            // onCreated is called every time; on failure it receives an empty CourseOrderBean, so
            // the caller must check its fields.
            onCreated(order ?: CourseOrderBean())
        }
    }

    /** A free registration; [onCreated] gets the order and its class teacher. */
    fun createFreeOrder(body: JsonObject, onCreated: (TeacherWxBean) -> Unit) {
        viewModelScope.launch {
            val bean = try { api.createFreeOrder(body).takeIf { it.isSuccess }?.data } catch (e: Exception) { e.printStackTrace(); null }
            // On failure onCreated is not called.
            bean?.let(onCreated)
        }
    }

    fun getTeacherWxCode(body: JsonObject, onLoaded: (TeacherWxBean) -> Unit) {
        viewModelScope.launch {
            val bean = try { api.getTeacherWxCode(body).takeIf { it.isSuccess }?.data } catch (e: Exception) { e.printStackTrace(); null }
            // The LiveData and the callback are both updated only when data arrives.
            bean?.let {
                teacherQrCode.value = it
                onLoaded(it)
            }
        }
    }
}
