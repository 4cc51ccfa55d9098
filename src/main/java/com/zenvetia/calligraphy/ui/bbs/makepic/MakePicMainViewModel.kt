package com.zenvetia.calligraphy.ui.bbs.makepic

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.ui.bbs.BBSBaseViewModel
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import kotlinx.coroutines.launch

/** The banners of the picture-frame home. */
class MakePicMainViewModel(repo: BBSRepository) : BBSBaseViewModel(repo) {
    private val banners = MutableLiveData<List<MakePicMainBannerDataObject>>()

    fun getBannerData(): LiveData<List<MakePicMainBannerDataObject>> = banners

    fun loadBannerData() {
        viewModelScope.launch {
            val resp = repo.getMakePicBanners()
            if (resp.isSuccess) banners.value = resp.value.orEmpty() else messageEvent.value = resp.error
        }
    }
}
