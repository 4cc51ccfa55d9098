/*
 * Loads an item's instalment offers into LiveData, exposed read-only through getInstalmentList. A
 * thrown call, an unsuccessful reply or a null value all post an empty list, so observers always
 * receive a list and never null.
 */
package com.zenvetia.mall.order.instalment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.mall.order.instalment.entity.InstalMentEntity
import kotlinx.coroutines.launch
import network.ApiServiceFactory

/** The instalment offers for an item. */
class InstalmentListViewModel : ViewModel() {
    private val instalments = MutableLiveData<List<InstalMentEntity>>()

    fun getInstalmentList(): LiveData<List<InstalMentEntity>> = instalments

    fun loadInstalments(itemNo: String, phone: String?) {
        viewModelScope.launch {
            // A null phone is written as a JSON null.
            val body = JsonObject().apply { addProperty("itemNo", itemNo); addProperty("phone", phone) }
            instalments.value = runCatching { ApiServiceFactory.create(InstalmentApi::class.java).getInstalments(body) }
                .getOrNull()?.takeIf { it.isSuccess }?.value.orEmpty()
        }
    }
}
