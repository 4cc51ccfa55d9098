/*
 * Runs the address API calls in viewModelScope and hands each outcome to a LiveData that the
 * screens observe. Every call is wrapped in runCatching, so network errors never escape. Loads
 * post null on a failure or an unsuccessful response, and save or delete post false. addAddress
 * and updateAddress share one body builder that differs only in whether an id is sent.
 */
package com.zenvetia.mall.address

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.mall.entity.AddressListEntity
import com.zenvetia.mall.entity.Province
import kotlinx.coroutines.launch
import network.ApiServiceFactory

/** Lists, adds, edits and deletes the user's addresses; loads the areas for the picker. */
class AddressViewModel : ViewModel() {

    /**
     * A getter, so ApiServiceFactory.create runs on every access rather than being cached.
     */
    private val api get() = ApiServiceFactory.create(AddressApi::class.java)
    val addresses = MutableLiveData<List<AddressListEntity>?>()
    val provinceList = MutableLiveData<List<Province>?>()
    val saveResult = MutableLiveData<Boolean>()
    val deleteResult = MutableLiveData<Boolean>()

    fun loadAddresses() {
        viewModelScope.launch {
            // An empty body is sent. A thrown call, an unsuccessful response and a missing list
            // all post null.
            addresses.value = runCatching { api.getAddressList(JsonObject()) }.getOrNull()?.takeIf { it.isSuccess }?.value
        }
    }

    fun loadProvinces(context: Context) {
        viewModelScope.launch {
            // Same pattern as loadAddresses: any failure leaves provinceList set to null.
            provinceList.value = runCatching { api.getAreas() }.getOrNull()?.takeIf { it.isSuccess }?.value
        }
    }

    fun addAddress(name: String, phone: String, province: String, city: String, county: String, detail: String, sex: Int, isDefault: Int) =
        save(null, name, phone, province, city, county, detail, sex, isDefault)

    fun updateAddress(id: Int, name: String, phone: String, province: String, city: String, county: String, detail: String, sex: Int, isDefault: Int) =
        save(id, name, phone, province, city, county, detail, sex, isDefault)

    /**
     * A null id leaves the id property out, which is what separates adding from updating; for
     * example, addAddress sends no id while updateAddress(7, ...) sends "id": 7.
     */
    private fun save(id: Int?, name: String, phone: String, province: String, city: String, county: String, detail: String, sex: Int, isDefault: Int) {
        val body = JsonObject().apply {
            id?.let { addProperty("id", it) }
            addProperty("userName", name); addProperty("telNumber", phone)
            addProperty("provinceName", province); addProperty("cityName", city); addProperty("countyName", county)
            addProperty("detailInfo", detail); addProperty("sex", sex); addProperty("isDefault", isDefault)
        }
        viewModelScope.launch {
            // Posts true only for a response whose isSuccess is true; a thrown call or a null
            // response gives false.
            saveResult.value = runCatching { api.saveAddress(body) }.getOrNull()?.isSuccess == true
        }
    }

    fun deleteAddress(id: Int) {
        viewModelScope.launch {
            deleteResult.value = runCatching { api.deleteAddress(JsonObject().apply { addProperty("id", id) }) }.getOrNull()?.isSuccess == true
        }
    }
}
