/*
 * Defines two page-list view models on top of PageViewModel; a subclass supplies only fetch.
 * getPageData calls fetch for the requested page, and a successful page goes to appendPageData to
 * extend posts or items. The post variant converts entities with toViewObjects and can drop a
 * deleted post, while the item variant keeps rows as returned. Both empty their list in clear,
 * which loadPage runs before fetching page 1 again.
 */
package com.zenvetia.calligraphy.ui.bbs.page

import androidx.lifecycle.MutableLiveData
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.PageResponseDataObject
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListEntityObject
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListViewObject
import com.zenvetia.calligraphy.ui.bbs.postadapter.toViewObjects
import com.zenvetia.core.netretrofit.bean.RespBase

/** A list of posts, page by page, from the endpoint a subclass names in [fetch]. */
abstract class PostPageListViewModel(repo: BBSRepository, pageSize: Int = 20) : PageViewModel(repo, pageSize) {
    val posts = MutableLiveData<List<PostListViewObject>>(emptyList())

    fun postList() = posts

    protected abstract suspend fun fetch(page: Int, pageSize: Int): RespBase<PageResponseDataObject<PostListEntityObject>>

    override suspend fun getPageData(page: Int, pageSize: Int) {
        val resp = fetch(page, pageSize)
        val data = resp.value
        // A failed response, or one with no data, leaves the list unchanged and posts the error to
        // messageEvent. The page counter moves only in appendPageData, so the next loadMore asks
        // for the same page again.
        if (resp.isSuccess && data != null) appendPageData(posts, data.toViewObjects()) else messageEvent.value = resp.error
    }

    override fun clear() {
        posts.value = emptyList()
    }

    override fun removePost(vo: PostListViewObject) {
        // Drops every post with the deleted post's taskId; for example, removing taskId 7 from [5,
        // 7, 9] leaves [5, 9]. The page counter is left as it is.
        posts.value = posts.value.orEmpty().filter { it.taskId != vo.taskId }
    }
}

/** Any other paged list: items of type [T] from [fetch]. */
abstract class ItemPageListViewModel<T>(repo: BBSRepository, pageSize: Int = 20) : PageViewModel(repo, pageSize) {
    val items = MutableLiveData<List<T>>(emptyList())

    protected abstract suspend fun fetch(page: Int, pageSize: Int): RespBase<PageResponseDataObject<T>>

    override suspend fun getPageData(page: Int, pageSize: Int) {
        val resp = fetch(page, pageSize)
        val data = resp.value
        // Rows are appended exactly as fetched, with no conversion. On failure the error goes to
        // messageEvent and items stays unchanged.
        if (resp.isSuccess && data != null) appendPageData(items, data) else messageEvent.value = resp.error
    }

    override fun clear() {
        items.value = emptyList()
    }
}
