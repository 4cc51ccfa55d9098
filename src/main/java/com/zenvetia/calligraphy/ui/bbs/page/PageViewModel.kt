package com.zenvetia.calligraphy.ui.bbs.page

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.ui.bbs.BBSBaseViewModel
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.PageResponseDataObject
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListViewObject
import com.zenvetia.core.SingleLiveData
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A list loaded page by page (pages count from 1). [loadPage] starts again from the first page,
 * [loadMore] asks for the next one; subclasses fetch a page in [getPageData] and hand it to
 * [appendPageData]. [finishRefreshEvent] / [finishLoadMoreEvent] tell the screen a load ended,
 * [noMoreData] that the last page is in.
 */
abstract class PageViewModel(repo: BBSRepository, val pageSize: Int = 20) : BBSBaseViewModel(repo) {
    private var page = 0
    private var loading: Job? = null
    val finishRefreshEvent = SingleLiveData<Boolean>()
    val finishLoadMoreEvent = SingleLiveData<Boolean>()
    val refreshing = MutableLiveData(false)
    val noMoreData = MutableLiveData(false)

    /** The last page loaded, 0 before any. */
    fun currentPage() = page

    /** Fetches page [page] (from 1) of [pageSize] items and appends it through [appendPageData]. */
    abstract suspend fun getPageData(page: Int, pageSize: Int)

    /** Empties the list before the first page is loaded again. */
    open fun clear() = clearPosts()

    open fun clearPosts() {}

    /** Removes a post the user deleted elsewhere. */
    open fun removePost(vo: PostListViewObject) {}

    fun loadPage() {
        loading?.cancel()
        loading = viewModelScope.launch {
            refreshing.value = true
            page = 0
            noMoreData.value = false
            clear()
            getPageData(1, pageSize)
            refreshing.value = false
            finishRefreshEvent.value = true
        }
    }

    open fun refresh() = loadPage()

    fun loadMore() {
        if (loading?.isActive == true || noMoreData.value == true) {
            finishLoadMoreEvent.value = true
            return
        }
        loading = viewModelScope.launch {
            getPageData(page + 1, pageSize)
            finishLoadMoreEvent.value = true
        }
    }

    /** Adds the items of [data] to [list] and moves on to its page. */
    fun <T> appendPageData(list: MutableLiveData<List<T>>, data: PageResponseDataObject<T>) {
        page = if (data.pageNum > 0) data.pageNum else page + 1
        val items = (if (page <= 1) emptyList() else list.value.orEmpty()) + data.list
        list.value = items
        noMoreData.value = data.isLastPage || data.list.size < pageSize
    }

    fun <T> updatePage(list: MutableLiveData<List<T>>, data: PageResponseDataObject<T>) = appendPageData(list, data)
}
