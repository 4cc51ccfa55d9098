package com.zenvetia.calligraphy.im

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import calligraphy.R
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.app
import com.zenvetia.core.netretrofit.bean.RespDataJsonObjError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiServiceFactory as RetrofitManager

class ImViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * 重置群名片
     */
    fun updateUserNameCard(imGroupId: String, isVip: Boolean) {
        // Runs in viewModelScope, so the request is cancelled if the view model is cleared first;
        // nothing is returned to the caller.
        viewModelScope.launch {
            // The network call is moved off the main thread.
            withContext(Dispatchers.IO) {
                try {
                    // Request body: the group ID plus the VIP flag.
                    val jsonObject = JsonObject().apply {
                        addProperty("imGroupId", imGroupId)
                        addProperty("isVip", isVip)
                    }
                    val api = RetrofitManager.instance.create(ImApi::class.java)
                    api.updateUserNameCard(jsonObject)
                } catch (e: Exception) {
                    RespDataJsonObjError(
                        app
                            .getString(R.string.ImViewModel_string_network_error), e
                    )

                }

            }
        }
    }


}
