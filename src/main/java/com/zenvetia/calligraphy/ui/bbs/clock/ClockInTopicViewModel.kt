/*
 * Loads and submits clock-in activity data. Each public method launches a coroutine in
 * viewModelScope and runs the request on the IO dispatcher. Any exception thrown there is turned
 * into an error response object, so the main-thread branch only has to check for success.
 * Successful data goes into private mutable LiveData, which is exposed through read-only getters.
 * On failure most methods show a toast, while the recommend list stores null or an empty list
 * instead.
 */
package com.zenvetia.calligraphy.ui.bbs.clock

import user.UserManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenvetia.core.netretrofit.bean.RespDataJavaBeanError
import com.zenvetia.calligraphy.ui.bbs.bean.NewTrialCourseBean
import com.zenvetia.calligraphy.ui.bbs.clock.entity.ClockInTopicInfoEntity
import com.zenvetia.calligraphy.ui.bbs.clock.entity.RecommendCourseBean
import com.zenvetia.core.SingleLiveData
import com.zenvetia.calligraphy.utils.ToastUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiServiceFactory
import org.json.JSONObject

class ClockInTopicViewModel : ViewModel() {

    /**
     * Written only on the main thread after a successful topic request, and read by observers
     * through topicInfo.
     */
    private val topicInfoLiveData = MutableLiveData<ClockInTopicInfoEntity>()

    private val recommendCoursesLiveData = MutableLiveData<List<RecommendCourseBean>>()

    private val signUpResultLiveData = MutableLiveData<Boolean>()

    private val signUpEventLiveData = SingleLiveData<Boolean>()

    private val newTrialCoursesLiveData = MutableLiveData<List<NewTrialCourseBean>>()

    val topicInfo: LiveData<ClockInTopicInfoEntity>
        get() = topicInfoLiveData

    val signUpResult: LiveData<Boolean>
        get() = signUpResultLiveData

    val signUpEvent: SingleLiveData<Boolean>
        get() = signUpEventLiveData

    val newTrialCourses: LiveData<List<NewTrialCourseBean>>
        get() = newTrialCoursesLiveData

    fun clockInActivitySign(activityId: Int) {
        viewModelScope.launch {
            // The block yields either the API response or an error bean, so the check below
            // handles both the same way.
            val bean = withContext(Dispatchers.IO) {
                try {
                    val json = JSONObject()
                    // The user id is read from UserManager each time this is called, not cached in
                    // the view model.
                    json.put("userId", UserManager.userIdItem().get())
                    json.put("activityId", activityId)
                    ApiServiceFactory.create(ClockInApi::class.java).activitySign(json)
                } catch (e: Exception) {
                    RespDataJavaBeanError("报名活动失败")
                }
            }

            // This needs both a success status and non-null data; a success with a null body still
            // takes the toast branch.
            if (bean.isSuccessDataNotNull) {
                // viewModelScope resumes on the main dispatcher, so setting value directly is
                // allowed here.
                signUpResultLiveData.value = bean.getValue()
            } else {
                ToastUtils2.show("报名失败")
            }
        }
    }

    fun getClockInTopicInfo(activityId: Int) {
        viewModelScope.launch {
            val resp = withContext(Dispatchers.IO) {
                try {
                    val json = JSONObject()
                    json.put("activityId", activityId)
                    ApiServiceFactory.create(ClockInApi::class.java).topicInfo(json)
                } catch (e: Exception) {
                    // Unlike the other calls, this keeps the caught exception inside the error
                    // bean.
                    RespDataJavaBeanError("获取打卡专题页信息失败", e)
                }
            }

            if (resp.isSuccessDataNotNull) {
                topicInfoLiveData.value = resp.getValue()
            } else {
                ToastUtils2.show("获取专题信息失败")
            }

        }
    }

    fun getNewTrialCourseList(skuId : Int){
        viewModelScope.launch {
            val bean = withContext(Dispatchers.IO){
                try {
                    // The sku id is passed as a plain argument rather than wrapped in a JSON body.
                    ApiServiceFactory.create(ClockInApi::class.java).newTrialCourses(skuId)
                } catch (e: Exception) {
                    RespDataJavaBeanError("报名活动失败")
                }
            }

            if(bean.isSuccessDataNotNull){
                newTrialCoursesLiveData.value = bean.value
            }else{
                ToastUtils2.show("报名失败")
                // An empty list still ends the pull-to-refresh and keeps the courses shown.
                newTrialCoursesLiveData.value = emptyList()
            }
        }
    }

    fun getRecommendCourseList(activityId: Int) {
        viewModelScope.launch {
            val bean = withContext(Dispatchers.IO) {
                try {
                    val json = JSONObject()
                    // The request body fixes size at 6 next to the activity id.
                    json.put("size", 6)
                    json.put("activityId", activityId)
                    ApiServiceFactory.create(ClockInApi::class.java).recommendCourses(json)
                } catch (e: Exception) {
                    RespDataJavaBeanError("获取推荐课程列表失败")
                }
            }

            // Only isSuccess is checked here, so a successful reply with null data also stores
            // null, the same as a failure.
            if (bean.isSuccess) {
                recommendCoursesLiveData.value = bean.getValue()
            } else {
                recommendCoursesLiveData.value = null
            }
        }

    }

}
