/*
 * Fetches the painting membership on each load call through the app's shared repository and
 * publishes it in vipData.
 */
package com.zenvetia.calligraphy.ui.vip

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.base.AppComponentProvider
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingVipDataObject
import kotlinx.coroutines.launch

/** The painting membership the viewer holds and the download credits it gave. */
class PaintingGiftCourseViewModel : ViewModel() {
    private val repo = AppComponentProvider.getInstance().getBbsRepository()
    val vipData = MutableLiveData<PaintingVipDataObject>()

    fun load() {
        // A response without a value leaves vipData unchanged, and no error is reported.
        viewModelScope.launch { repo.getPaintingVip(0).value?.let { vipData.value = it } }
    }
}
