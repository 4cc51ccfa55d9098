/*
 * Loads through StudyApi the SKUs that have public classes, and the public classes of one SKU,
 * each into its own LiveData. The two loads are independent. On failure skuList gets null while
 * classList gets an empty list, so these loads never post null to classList.
 */
package com.zenvetia.dailystudy.learn.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.customtab.PublicClassSkuBean
import com.zenvetia.dailystudy.learn.entity.PublicClassBean
import kotlinx.coroutines.launch
import learn.api.StudyApi
import network.ApiServiceFactory

/** The SKUs that have public classes, and the classes of one SKU. */
class PublicClassViewModel : ViewModel() {

    private val api: StudyApi by lazy { ApiServiceFactory.create(StudyApi::class.java) }

    val skuList = MutableLiveData<List<PublicClassSkuBean>?>()
    val classList = MutableLiveData<List<PublicClassBean>>()

    fun loadSkuList() {
        viewModelScope.launch {
            // Null here means the load failed or returned no data.
            skuList.value = try {
                api.getPublicCourseSku().takeIf { it.isSuccess }?.data
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    fun loadClassList(skuId: Int) {
        viewModelScope.launch {
            classList.value = try {
                // A successful response without data also becomes an empty list.
                api.getPublicClassList(skuId = skuId).takeIf { it.isSuccess }?.data.orEmpty()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
        }
    }
}
