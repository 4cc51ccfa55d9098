package com.zenvetia.calligraphy.ui.bbs.home.homefocus

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.page.PostPageListViewModel
import kotlinx.coroutines.launch

/** Posts of the users the viewer follows, and users recommended to follow. */
class HomeFocusViewModel(repo: BBSRepository) : PostPageListViewModel(repo) {
    val recommendUsers = MutableLiveData<List<HomeFocusListEntityObject>>(emptyList())

    override suspend fun fetch(page: Int, pageSize: Int) = repo.getFollowedPosts(page, pageSize)

    fun loadRecommendUsers() {
        viewModelScope.launch { repo.getRecommendUsers(1, 10).value?.let { recommendUsers.value = it.list } }
    }
}
