/*
 * Keeps the cart screen's state behind read-only LiveData getters and runs each cart request in
 * viewModelScope. Changes to lines go through call, which posts true or false to the matching
 * result. The cart is not reloaded here, so the screen sees new lines only after calling loadCart
 * again. checkout runs the stock check and reports to either invalid or inventory, depending on
 * the answer.
 */
package com.zenvetia.mall.cart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.mall.MallApi
import com.zenvetia.mall.entity.GoodsItemEntity
import com.zenvetia.mall.entity.ShoppingCartGoodsEntity
import kotlinx.coroutines.launch
import network.ApiServiceFactory
import account.BrandManager
import user.UserManager
import org.json.JSONArray
import org.json.JSONObject

/** The user's cart: its lines, checking, quantities, deleting, and the stock check before checkout. */
class ShoppingCartViewModel : ViewModel() {
    /**
     * Evaluated on each access, so every request builds its own CartApi.
     */
    private val cartApi get() = ApiServiceFactory.create(CartApi::class.java)
    private val cart = MutableLiveData<ShoppingCartGoodsEntity?>()
    private val checkState = MutableLiveData<Boolean>()
    private val deleted = MutableLiveData<Boolean>()
    private val updatedNum = MutableLiveData<Boolean>()
    private val invalid = MutableLiveData<Boolean>()
    private val inventory = MutableLiveData<Boolean?>()

    fun cartGoodsData(): LiveData<ShoppingCartGoodsEntity?> = cart
    fun checkStateResult(): LiveData<Boolean> = checkState
    fun deleteResult(): LiveData<Boolean> = deleted
    fun updateNumResult(): LiveData<Boolean> = updatedNum
    fun invalidGoodsResult(): LiveData<Boolean> = invalid
    /** true all in stock, false some beyond stock, null the check failed. */
    fun inventoryCheckResult(): LiveData<Boolean?> = inventory

    fun loadCart() {
        viewModelScope.launch {
            // The cart list comes from MallApi, not CartApi, and userId and brandId are sent in
            // the body here.
            val res = runCatching { ApiServiceFactory.create(MallApi::class.java).getShoppingCartList(JsonObject().apply {
                addProperty("userId", UserManager.getUserId()); addProperty("brandId", BrandManager.brandId().get())
            }) }.getOrNull()
            // A thrown call, an unsuccessful response or a missing payload all post null.
            cart.value = res?.takeIf { it.isSuccess }?.value
        }
    }

    fun updateChecked(id: Int, checked: Boolean) = setStatus(listOf(id), checked)

    /**
     * mapNotNull skips lines without an id, so they are left out of the status update.
     */
    fun checkAll(goods: List<GoodsItemEntity>, checked: Boolean) = setStatus(goods.mapNotNull { it.id }, checked)

    private fun setStatus(ids: List<Int>, checked: Boolean) = call(checkState) {
        // The unchecked state is sent as the string "UNCHECK", and both states report to
        // checkState.
        cartApi.updateStatus(JsonObject().apply { add("ids", ids(ids)); addProperty("status", if (checked) "CHECKED" else "UNCHECK") })
    }

    fun updateProductNum(id: Int, change: Int) = call(updatedNum) {
        // The change is sent as changeNum exactly as given; the line's current quantity is not
        // read here.
        cartApi.updateNum(JsonObject().apply { addProperty("id", id); addProperty("changeNum", change) })
    }

    fun deleteGoods(ids: List<Int>) = call(deleted) { cartApi.delete(JsonObject().apply { add("ids", ids(ids)) }) }

    fun checkout(selected: List<GoodsItemEntity>) {
        viewModelScope.launch {
            val list = JSONArray()
            // Each selected line sends productId as productSkuId and productNum as buyCount; for
            // example, two lines with 1 and 3 give a list of two entries.
            selected.forEach { list.put(JSONObject().put("productSkuId", it.productId).put("buyCount", it.productNum)) }
            // brandId is passed as null. A thrown call, an unsuccessful response or a missing
            // payload all become null.
            val res = runCatching { cartApi.checkStock(null, JSONObject().put("list", list)) }.getOrNull()?.takeIf { it.isSuccess }?.value
            // The cases are checked in order, so a product no longer on sale posts to invalid and
            // leaves inventory untouched. Otherwise inventory is true only if every returned item
            // has isStock true, and an empty or missing list gives true.
            when {
                res == null -> inventory.value = null
                res.isHaveNotPublicProduct == true -> invalid.value = true
                else -> inventory.value = res.list.orEmpty().all { it.isStock == true }
            }
        }
    }

    private fun ids(ids: List<Int>) = JsonArray().apply { ids.forEach { add(it) } }

    private fun call(result: MutableLiveData<Boolean>, request: suspend () -> RespDataJavaBean<Any?>) {
        // Only a non-null response with isSuccess true posts true; a thrown request posts false.
        viewModelScope.launch { result.value = runCatching { request() }.getOrNull()?.isSuccess == true }
    }
}
