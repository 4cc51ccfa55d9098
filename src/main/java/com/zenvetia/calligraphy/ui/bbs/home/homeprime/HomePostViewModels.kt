package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.page.PostPageListViewModel
import kotlinx.coroutines.launch
import com.zenvetia.calligraphy.ui.bbs.cancelLikePost
import com.zenvetia.calligraphy.ui.bbs.followUser as followAction
import com.zenvetia.calligraphy.ui.bbs.likePost as likeAction
import com.zenvetia.calligraphy.ui.bbs.shareLinkToChat as shareToChat
import com.zenvetia.calligraphy.ui.bbs.shareLinkToMoments as shareToMoments
import com.zenvetia.calligraphy.ui.bbs.unfollowUser as unfollowAction

/** The selected posts of one SKU tab ([skuId], all when null), with the tab's hot topics and VIP. */
open class HomePrimePostViewModel(repo: BBSRepository) : PostPageListViewModel(repo) {
    var skuId: Int? = null
    private val sortTabData = MutableLiveData<SortTabDataObject>()
    private val secondTabData = MutableLiveData<SecondTabEntityObject>()
    private val hotTopics = MutableLiveData<List<HotTopicDataObject>>()
    private val skuVip = MutableLiveData<SkuVipInfoDataObject?>()

    override suspend fun fetch(page: Int, pageSize: Int) = repo.getPrimePosts(skuId, page, pageSize)

    fun sortTab(): LiveData<SortTabDataObject> = sortTabData

    fun setSortTab(tab: SortTabDataObject) {
        sortTabData.value = tab
        skuId = tab.skuId
    }

    /** The sub-navigation entry last chosen. */
    fun secondTab(): LiveData<SecondTabEntityObject> = secondTabData

    fun setSecondTab(tab: SecondTabEntityObject) {
        secondTabData.value = tab
    }

    /** The first page of posts again, with the hot topics and the VIP of the tab. */
    fun refreshData() {
        refresh()
        loadHotTopics()
        viewModelScope.launch { skuVip.value = repo.getSkuVip(skuId).value }
    }

    fun getHotTopicList(): LiveData<List<HotTopicDataObject>> = hotTopics

    fun skuVipInfo(): LiveData<SkuVipInfoDataObject?> = skuVip

    private fun loadHotTopics() {
        viewModelScope.launch {
            val resp = repo.getHotTopics()
            if (resp.isSuccess) hotTopics.value = resp.value.orEmpty()
        }
    }

    fun likePost(postId: Int, callBack: () -> Unit) {
        viewModelScope.launch { likeAction(this@HomePrimePostViewModel, postId, callBack) }
    }

    fun cancelLike(postId: Int, callBack: () -> Unit) {
        viewModelScope.launch { cancelLikePost(this@HomePrimePostViewModel, postId, callBack) }
    }

    fun followUser(userId: Int, avatarUrl: String, nickName: String, callBack: () -> Unit) {
        viewModelScope.launch { followAction(this@HomePrimePostViewModel, userId, avatarUrl, nickName, callBack) }
    }

    fun unfollowUser(userId: Int, callBack: () -> Unit) {
        viewModelScope.launch { unfollowAction(this@HomePrimePostViewModel, userId, callBack) }
    }

    fun shareLinkToChat(context: Context, title: String?, link: String, picUrl: String?, resid: Int?) {
        viewModelScope.launch { shareToChat(context as Activity, title, link, picUrl, resid) }
    }

    fun shareLinkToMoments(context: Context, title: String?, link: String, picUrl: String?, resid: Int?) {
        viewModelScope.launch { shareToMoments(context as Activity, title, link, picUrl, resid) }
    }
}

/** Posts recommended to the viewer. */
class HomeRecommendPostViewModel(repo: BBSRepository) : PostPageListViewModel(repo) {
    override suspend fun fetch(page: Int, pageSize: Int) = repo.getRecommendPosts(page, pageSize)
}
