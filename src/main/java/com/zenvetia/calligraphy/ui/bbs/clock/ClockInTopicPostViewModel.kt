/*
 * Loads clock-in topic posts page by page into posts through the PageViewModel base. setPageIndex
 * stores a value and calls refresh, and getPageData sends that stored value to the repository as
 * the activity id.
 */
package com.zenvetia.calligraphy.ui.bbs.clock

import androidx.lifecycle.MutableLiveData
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.PageResponseDataObject
import com.zenvetia.calligraphy.ui.bbs.page.PageViewModel
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListViewObject

class ClockInTopicPostViewModel(
    private val bbsRepo: BBSRepository
) : PageViewModel(bbsRepo, 20) {
    private val posts: MutableLiveData<List<PostListViewObject>> = MutableLiveData()
    private val pageIndex: MutableLiveData<Int> = MutableLiveData()

    override fun clearPosts() {
        posts.postValue(ArrayList())
    }
    override suspend fun getPageData(offset: Int, limit: Int) {
        val activityId = pageIndex.value ?: 0
        // This local shadows the field; if currentPage() is 0, page 1 is requested.
        val pageIndex = currentPage() + 1
        val resp = bbsRepo.getClockInTopicPosts(activityId, pageIndex, limit)
        // A failed or empty response appends nothing, so posts stays as it was.
        if (resp.isSuccess && resp.value != null) {
            appendPageData(posts, resp.value!!)
        }
    }

    fun getPosts() = posts

    fun setPageIndex(index: Int) {
        pageIndex.value = index
        refresh()
    }
}
