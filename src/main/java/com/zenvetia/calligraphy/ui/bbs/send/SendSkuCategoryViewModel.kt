package com.zenvetia.calligraphy.ui.bbs.send

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.base.AppComponentProvider
import com.zenvetia.calligraphy.ui.bbs.send.bean.SkuBean
import kotlinx.coroutines.launch

/** The SKUs and post categories one may post to ([data]). */
class SendSkuCategoryViewModel(
    private val repository: SendSkuRepository = AppComponentProvider.getInstance().getSendSkuRepository()
) : ViewModel() {
    val data = MutableLiveData<List<SkuBean>>()

    suspend fun loadSkuCategory(type: Int) = repository.getSkuCategories(type)

    /** Loads the categories of the friends circle. */
    fun load(type: Int = 2) {
        viewModelScope.launch {
            val resp = loadSkuCategory(type)
            if (resp.isSuccess) data.value = resp.value.orEmpty()
        }
    }
}
