package com.zenvetia.calligraphy.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import kotlinx.coroutines.launch
import network.ApiServiceFactory
import retrofit2.http.GET
import retrofit2.http.Headers

/** The addresses of the user service agreement and the privacy policy that the login screens link to. */
class ProtocolViewModel : ViewModel() {

    private val _serviceUrl = MutableLiveData<String>()
    val serviceUrl: LiveData<String>
        get() = _serviceUrl

    private val _privacyUrl = MutableLiveData<String>()
    val privacyUrl: LiveData<String>
        get() = _privacyUrl

    /** Loads both addresses; a failed request leaves the last ones in place. */
    fun refreshProtocols() {
        viewModelScope.launch {
            val agreements = try {
                ApiServiceFactory.create(ProtocolApi::class.java).fetchAgreements().value
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } ?: return@launch
            agreements.serviceUrl?.let { _serviceUrl.value = it }
            agreements.privacyUrl?.let { _privacyUrl.value = it }
        }
    }

    class Agreements(val serviceUrl: String?, val privacyUrl: String?)

    interface ProtocolApi {
        @Headers("gateway: 1", "Unsafe: True", "common_params: brandId")
        @GET("/joint/app/protocol/agreement")
        suspend fun fetchAgreements(): RespDataJavaBean<Agreements>
    }
}
