/*
 * Pages through points records: requestCreditDetail starts over and loadMore fetches the next
 * page. Each page's list is published on its own, not merged. The page counter and the loading and
 * noMore flags decide whether another request may start.
 */
package com.zenvetia.dailystudy.usercenter.ui.integral

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import network.ApiServiceFactory

/** The points records, page by page; each page is handed on as it arrives. */
class CreditViewModel : ViewModel() {
    private val api by lazy { ApiServiceFactory.create(IntegralDetailApi::class.java) }
    private val pageSize = 20
    /**
     * Counts the pages already loaded; requests ask for page + 1, so the first asks for page 1.
     */
    private var page = 0
    private var loading = false
    private var loadJob: Job? = null

    private val creditDetails = MutableLiveData<List<CreditDetail>?>()
    private val noMore = MutableLiveData(false)

    fun creditDetailList(): LiveData<List<CreditDetail>?> = creditDetails

    fun noMoreData(): LiveData<Boolean> = noMore

    fun requestCreditDetail() {
        // Cancels any load still in flight so its late result can't land after the reset.
        loadJob?.cancel()
        loading = false
        page = 0
        noMore.value = false
        loadMore()
    }

    fun loadMore() {
        // Does nothing while a load runs or after noMore is set. A failed load also sets noMore,
        // so only requestCreditDetail can try again.
        if (loading || noMore.value == true) return
        loading = true
        loadJob = viewModelScope.launch {
            val entity = try {
                api.fetchDetail(page + 1, pageSize).takeIf { it.isSuccess }?.data
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // A cancelled job is caught above as null; this check keeps that null away from the
            // reset state.
            if (!isActive) return@launch
            loading = false
            val list = entity?.list.orEmpty()
            // An empty page after the first only ends the list.
            if (page == 0 || list.isNotEmpty()) creditDetails.value = list
            // Advances only on a reply. E.g. 20 rows move page to 1 and leave loading open, while
            // 7 rows set noMore.
            if (entity != null) page++
            if (entity == null || entity.isLastPage == true || list.size < pageSize) noMore.value = true
        }
    }
}
