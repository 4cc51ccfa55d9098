/*
 * Pages through the foods of a category and sub-category sorted by order, twenty a page.
 * getFoodList restarts at page 1 and loadMoreFoodList asks for the next one; both build the body
 * from the current page and run the request in viewModelScope. Each reply publishes its page, null
 * on failure, to foods and updates the no-more flag.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.FoodApi
import com.google.gson.JsonObject
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodEntity
import kotlinx.coroutines.launch
import network.ApiServiceFactory

/**
 * The foods of a category, sorted by one nutrient (order, e.g. "calory"), a page at a time; each
 * page is handed over as it arrives. The loading state turns true once the last page is in.
 */
class FoodListViewModel : ViewModel() {
    private val foods = MutableLiveData<FoodEntity?>()
    private val noMore = MutableLiveData<Boolean>()
    /**
     * Page last requested; after a failed load it steps back, so the next loadMoreFoodList asks
     * for the same page again.
     */
    private var page = 1
    /**
     * Count of foods received since the last reset, compared with the server total.
     */
    private var loaded = 0

    fun getFoodData(): LiveData<FoodEntity?> = foods

    fun getLoadingState(): LiveData<Boolean> = noMore

    fun getFoodList(categoryId: Int, order: String, subCategoryId: Int) {
        page = 1
        loaded = 0
        load(categoryId, order, subCategoryId)
    }

    fun loadMoreFoodList(categoryId: Int, order: String, subCategoryId: Int) {
        page++
        load(categoryId, order, subCategoryId)
    }

    private fun load(categoryId: Int, order: String, subCategoryId: Int) {
        val body = JsonObject().apply {
            addProperty("categoryId", categoryId)
            addProperty("subCategoryId", subCategoryId)
            addProperty("order", order)
            addProperty("page", page)
            addProperty("pageSize", PAGE_SIZE)
        }
        viewModelScope.launch {
            val resp = runCatching { ApiServiceFactory.create(FoodApi::class.java).getFoodList(body) }.getOrNull()
            val entity = resp?.takeIf { it.isSuccess }?.value
            if (entity == null) page--
            loaded += entity?.list?.size ?: 0
            foods.value = entity
            // False after a failure; true when a page is short or all are in, e.g. total 45: pages
            // of 20, 20 and 5 bring loaded to 45, and the short last page also ends it.
            noMore.value = entity != null && ((entity.list?.size ?: 0) < PAGE_SIZE || loaded >= (entity.total ?: 0))
        }
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
