/*
 * Loads pages of student paintings from BBSRepository into an observable list that a bound view
 * can follow. Pages hold 10 items by default.
 */
package com.zenvetia.calligraphy.ui.bbs.painting

import androidx.databinding.ObservableArrayList
import androidx.lifecycle.MutableLiveData
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.PageResponseDataObject
import com.zenvetia.calligraphy.ui.bbs.page.PageViewModel

class StudentPaintingListViewModel(repo: BBSRepository, pageSize: Int = 10) : PageViewModel(repo, pageSize) {

    private val paintings = ObservableArrayList<StudentPaintingDataObject>()

    override fun clear() {
        paintings.clear()
    }

    /**
     * Appends instead of replacing, so the list grows page by page until clear empties it. A
     * failed result, or a page whose list is null, adds nothing.
     */
    override suspend fun getPageData(page: Int, pageSize: Int) {
        val result = repo.getPaintingPage(page, pageSize)
        if (result.isSuccessDataNotNull()) {
            updatePage(MutableLiveData(), result.value!!)
            result.value?.list?.let {
                paintings.addAll(it)
            }
        }
    }

    fun getPaintings(): ObservableArrayList<StudentPaintingDataObject> {
        return paintings
    }

    /**
     * A refresh reloads through loadPage.
     */
    override fun refresh() {
        loadPage()
    }
}
