package com.zenvetia.calligraphy.ui.bbs.interest

import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBeanError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize
import network.ApiServiceFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

/** One interest the user can pick. */
@Parcelize
class UserInterestItem(var id: Int = 0, var name: String? = null, var selected: Boolean = false) : Parcelable

/** The user's interests: status 1 means the user has not picked any yet. */
@Parcelize
class UserInterestBean(var status: Int = 0, var interests: List<UserInterestItem>? = null) : Parcelable

/** Reads the interests the user can pick and saves the picked ones. */
class UserInterestViewModel : ViewModel() {
    private val api by lazy { ApiServiceFactory.create(InterestApi::class.java) }

    /** true once the pick is saved, false when saving failed. */
    val saved = MutableLiveData<Boolean>()

    suspend fun getUserInterest(): RespDataJavaBean<UserInterestBean> = withContext(Dispatchers.IO) {
        try {
            api.getUserInterest()
        } catch (e: Exception) {
            RespDataJavaBeanError(e.message ?: "", e)
        }
    }

    fun saveUserInterest(ids: List<Int>) {
        viewModelScope.launch {
            val body = JsonObject().apply { add("interestIds", JsonArray().apply { ids.forEach { add(it) } }) }
            saved.value = withContext(Dispatchers.IO) {
                try {
                    api.saveUserInterest(body).isSuccess
                } catch (e: Exception) {
                    false
                }
            }
        }
    }

    interface InterestApi {
        @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
        @GET("/joint/app/api/userInterest/query")
        suspend fun getUserInterest(): RespDataJavaBean<UserInterestBean>

        @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
        @POST("/joint/app/api/userInterest/save")
        suspend fun saveUserInterest(@Body body: JsonObject): RespDataJavaBean<Boolean>
    }
}
