/*
 * Backs a user's page. One profile request fills both profile and followInfo, and PageViewModel
 * drives getPageData for the user's posts. userId is stored before either request starts, because
 * getPageData reads it. switchFollow sends a follow or unfollow request and, on success, updates
 * followInfo and a copy of profile locally instead of reloading them.
 */
package com.zenvetia.calligraphy.ui.bbs.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.page.PageViewModel
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListViewObject
import com.zenvetia.calligraphy.ui.bbs.postadapter.toViewObjects
import kotlinx.coroutines.launch

/** A user's page: their profile ([profile], [followInfo]) and their posts, page by page. */
class UserPageViewModel(repo: BBSRepository) : PageViewModel(repo, 20) {
    val profile = MutableLiveData<UserPageProfileEntityObject>()
    val followInfo = MutableLiveData<FollowInfo>()
    private val posts = MutableLiveData<List<PostListViewObject>>(emptyList())
    /**
     * Set by initUserId and loadUserPage; it is 0 until then.
     */
    private var userId = 0
    /**
     * True while a follow request is in progress, so further taps are ignored until it returns.
     */
    private var followBusy = false

    /**
     * These expose repo and messageEvent to code outside the view model.
     */
    val repository get() = repo
    val errorMessage get() = messageEvent

    fun userId() = userId

    fun postList(): LiveData<List<PostListViewObject>> = posts

    /** Shows user [id]: their profile and the first page of their posts. */
    fun initUserId(id: Int) {
        userId = id
        loadUserPage(id)
        loadPage()
    }

    fun loadUserPage(id: Int) {
        userId = id
        viewModelScope.launch {
            val resp = repo.getUserProfile(id)
            val data = resp.value
            if (resp.isSuccess && data != null) {
                profile.value = data
                // A null avatar or nickname becomes an empty string and a null fans count becomes
                // 0. Followed uses the same 1-or-3 rule as the header.
                followInfo.value = FollowInfo(id, data.avatarUrl ?: "", data.nickName ?: "", data.attentionStatus == 1 || data.attentionStatus == 3, data.fansNum ?: 0)
            } else {
                messageEvent.value = resp.error
            }
        }
    }

    fun loadUser(id: Int) = loadUserPage(id)

    /** Follows the user shown, or stops following them. */
    fun switchFollow() {
        val info = followInfo.value ?: return
        if (followBusy) return
        followBusy = true
        // Any value but 1, including null, means the tap follows.
        val follow = info.followStatus.value != 1
        viewModelScope.launch {
            val resp = try {
                if (follow) repo.followUser(info.userId, info.avatar, info.nickname) else repo.unFollowUser(info.userId)
            } finally {
                // Cleared in finally, so a request that throws still frees the guard.
                followBusy = false
            }
            if (resp.isSuccess) {
                info.followStatus.value = if (follow) 1 else 0
                // attentionStatus becomes 1 or 0, and fansNum moves by one with a floor of 0: 5
                // becomes 6 on follow, and 0 stays 0 on unfollow. A null profile stays null.
                profile.value = profile.value?.copy(
                    attentionStatus = if (follow) 1 else 0,
                    fansNum = ((profile.value?.fansNum ?: 0) + if (follow) 1 else -1).coerceAtLeast(0)
                )
            } else {
                messageEvent.value = resp.error
            }
        }
    }

    override suspend fun getPageData(page: Int, pageSize: Int) {
        val resp = repo.getUserPosts(userId, page, pageSize)
        val data = resp.value
        if (resp.isSuccess && data != null) appendPageData(posts, data.toViewObjects()) else messageEvent.value = resp.error
    }

    override fun clear() {
        posts.value = emptyList()
    }

    override fun removePost(vo: PostListViewObject) {
        // Drops every post that has the removed post's taskId.
        posts.value = posts.value.orEmpty().filter { it.taskId != vo.taskId }
    }
}
