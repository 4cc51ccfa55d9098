/*
 * Holds the mall screen's observable state and runs repository and API calls in viewModelScope, so
 * the work is cancelled with the ViewModel. Cart badge updates come from a fetched count or from
 * adding the quantity locally after a successful add. Category loading flattens the API response
 * into first-level categories with level-2 children.
 */
package com.zenvetia.mall.home

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.mall.MallRepository
import com.zenvetia.mall.dialog.SpecsDetailListBean
import kotlinx.coroutines.launch
import network.ApiServiceFactory

/**
 * The mall's cart badge and quick add-to-cart (a product with several SKUs asks for its spec first),
 * and the categories of the category page with the chosen first and second category.
 */
class HomeMallViewModel : ViewModel() {
    private val repo = MallRepository.getInstance()
    val cartNum = MutableLiveData<Int>()
    val specsGood = MutableLiveData<GoodListDataObject?>()
    val specsCache = HashMap<Int, SpecsDetailListBean?>()
    val firstCategoryList = MutableLiveData<List<MallFirstCategoryDataObject>>()
    val selectedFirstCategoryId = ObservableInt()
    val secondCategoryState = ObservableBoolean()
    val selectedSecondCategory = MutableLiveData<MallCategoryDataObject?>()

    fun requestCartNum() {
        viewModelScope.launch {
            val res = repo.getShoppingCartCount()
            // A failed result leaves the badge unchanged, and a successful value that is not an
            // Int shows 0.
            if (res.isSuccess) cartNum.value = (res.value as? Int) ?: 0
        }
    }

    fun addCart(good: GoodListDataObject) {
        viewModelScope.launch {
            val specs = repo.getProductSpecs(good.productSpuId ?: 0).value
            val skus = (specs as? com.zenvetia.mall.dialog.SpecsDetailEntity)?.skuList.orEmpty()
            // With more than one SKU, the good is published through specsGood so that observers
            // can ask for a spec, and nothing is added. Zero or one SKU falls through to a direct
            // add.
            if (skus.size > 1) {
                specsGood.value = good
                return@launch
            }
            // Picks the only SKU's id, otherwise good.skuId, otherwise productId, and finally 0.
            val sku = skus.firstOrNull()?.productSkuId ?: good.skuId ?: good.productId ?: 0
            // The badge grows locally by good.count instead of being fetched again. Example: a
            // badge of 3 plus a count of 2 shows 5.
            if (repo.addCart(sku, good.count, "PRODUCT_LIST").isSuccess) cartNum.value = (cartNum.value ?: 0) + good.count
        }
    }

    fun loadCategories() {
        viewModelScope.launch {
            // A thrown exception or an unsuccessful response both produce an empty list, which
            // clears firstCategoryList.
            val list = runCatching { ApiServiceFactory.create(MallHomeApi::class.java).getCategories(JsonObject()) }
                .getOrNull()?.takeIf { it.isSuccess }?.value.orEmpty()
            firstCategoryList.value = list.map { first ->
                MallFirstCategoryDataObject(first.id, first.name, first.children.orEmpty().map {
                    // Each child becomes a level-2 category whose parent is the first-level id,
                    // with its name used as both categoryName and showName.
                    MallCategoryDataObject(it.id, it.name, it.name, 2, first.id)
                })
            }
            // A first category is chosen only while the selection is still 0, so an earlier choice
            // survives a reload.
            if (selectedFirstCategoryId.get() == 0) list.firstOrNull()?.id?.let { selectedFirstCategoryId.set(it) }
        }
    }
}
