/*
 * Holds the mall home's data as LiveData. Each request method launches its own coroutine in
 * viewModelScope, calls the API and posts the result, or null when the call throws or reports
 * failure. refresh starts all five requests at once, so they finish in any order and observers
 * must handle each list on its own.
 */
package com.zenvetia.mall.home.mall

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppComponentProvider
import com.zenvetia.calligraphy.ui.bbs.advertise.AdPosition
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseDataObject
import com.zenvetia.mall.home.MallHomeApi
import com.zenvetia.mall.home.mall.bean.MallCategroyBean
import com.zenvetia.mall.home.mall.bean.MallHomeProdBean
import kotlinx.coroutines.launch
import network.ApiServiceFactory

/** The mall home's lists: recommended and weekend products, categories (with children, and as tabs), ads. */
class HomeMallOptViewModel : ViewModel() {
    /**
     * This is a getter, so each access builds the service again through ApiServiceFactory.
     */
    private val api get() = ApiServiceFactory.create(MallHomeApi::class.java)
    val recommendList = MutableLiveData<List<MallHomeProdBean>?>()
    val weekendProdList = MutableLiveData<List<MallHomeProdBean>?>()
    val spuCategoryList = MutableLiveData<List<MallCategroyBean>?>()
    val skuCategoryList = MutableLiveData<List<MallCategroyBean>?>()
    val advertiseList = MutableLiveData<List<AdvertiseDataObject>?>()

    fun requestRecommendList() = viewModelScope.launch {
        // A null value means the call threw, reported failure or carried no value; a successful
        // empty reply posts an empty list.
        recommendList.value = runCatching { api.getRecommendList(JsonObject()) }.getOrNull()?.takeIf { it.isSuccess }?.value
    }

    fun requestWeekendProdList() = viewModelScope.launch {
        weekendProdList.value = runCatching { api.getWeekendList(JsonObject()) }.getOrNull()?.takeIf { it.isSuccess }?.value
    }

    fun requestSpuCategoryList() = viewModelScope.launch {
        spuCategoryList.value = runCatching { api.getCategories(JsonObject()) }.getOrNull()?.takeIf { it.isSuccess }?.value
    }

    /** The first-level categories as tabs of product pages. */
    fun requestSkuCategoryList() = viewModelScope.launch {
        // Uses the same category call as requestSpuCategoryList but copies only id and name, so
        // the tab beans have no children. A failed reply gives null.
        skuCategoryList.value = runCatching { api.getCategories(JsonObject()) }.getOrNull()?.takeIf { it.isSuccess }?.value
            ?.map { MallCategroyBean(it.id, it.name) }
    }

    fun requestAdvertiseList() = viewModelScope.launch {
        // Ads come from the shared bbs repository for this ad position rather than from
        // MallHomeApi, and the value is posted as it is.
        advertiseList.value = AppComponentProvider.getInstance().getBbsRepository()
            .getAdvertises(AdPosition.AD_APP_EC_DEFAULT.code, null).value
    }

    fun refresh() {
        requestRecommendList()
        requestWeekendProdList()
        requestSpuCategoryList()
        requestSkuCategoryList()
        requestAdvertiseList()
    }
}
