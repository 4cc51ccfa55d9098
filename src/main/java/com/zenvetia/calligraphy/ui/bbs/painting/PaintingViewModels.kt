/*
 * Holds the state behind the painting screens as ViewModels over one repository. Each one loads in
 * viewModelScope and writes results into LiveData that the screens observe; most put a failed
 * response's error into messageEvent. The paged lists override fetch, which reads the view model's
 * current fields (category, keyword, filters, opusId) when it runs, so those fields are set before
 * a page load. The detail view models keep the painting, its counts, its praise state and VIP data
 * in parallel LiveData, and praise calls adjust these locally without reloading.
 */
package com.zenvetia.calligraphy.ui.bbs.painting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.ui.bbs.BBSBaseViewModel
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.page.ItemPageListViewModel
import com.zenvetia.calligraphy.ui.bbs.page.PostPageListViewModel
import kotlinx.coroutines.launch

/** The painting home: the painting of the day, its praise, and another one on request. */
class PaintingMainViewModel(repo: BBSRepository) : BBSBaseViewModel(repo) {
    private val home = MutableLiveData<PaintingHomeDataObject>()
    /**
     * Filled by changePicture with the whole list the server returned.
     */
    val otherSee = MutableLiveData<List<PaintingOtherSeeDataObject>>(emptyList())

    fun getHomeData(): LiveData<PaintingHomeDataObject> = home

    fun loadData() {
        viewModelScope.launch {
            val resp = repo.getPaintingHome()
            // A success without a value is treated as a failure.
            if (resp.isSuccess && resp.value != null) home.value = resp.value else messageEvent.value = resp.error
        }
    }

    /** Praises the painting of the day, or takes the praise back. */
    fun like() {
        val h = home.value ?: return
        // The request follows the state now shown: not praised or unknown sends a praise, praised
        // sends an unpraise.
        val praise = h.isPraise != true
        viewModelScope.launch {
            val resp = if (praise) repo.praisePost(h.taskId ?: 0) else repo.unPraisePost(h.taskId ?: 0)
            // The count changes locally by one, floored at 0: 5 becomes 6 on praise, and 0 stays 0
            // on unpraise. A missing count counts as 0.
            if (resp.isSuccess) home.value = h.copy(isPraise = praise, praiseCount = ((h.praiseCount ?: 0) + if (praise) 1 else -1).coerceAtLeast(0))
            else messageEvent.value = resp.error
        }
    }

    /** Shows another painting. */
    fun changePicture() {
        viewModelScope.launch {
            // The current opusId goes along; it is null before the home has loaded.
            val resp = repo.replaceHomePainting(home.value?.opusId)
            val data = resp.value
            if (resp.isSuccess && data != null) {
                otherSee.value = data.list.orEmpty()
                // The first painting shows at once with only the list's fields (no content, 0
                // praises, not praised, no task id), then its full detail replaces it. An empty
                // list leaves home as it was.
                data.list?.firstOrNull()?.let { p ->
                    home.value = PaintingHomeDataObject(p.opusId, p.opusName, p.opusAuthor, p.opusTime, null, p.headImageUrl, 0, false, null)
                    loadData(p.opusId)
                }
            } else {
                messageEvent.value = resp.error
            }
        }
    }

    /**
     * Overload used only by changePicture. A null id or a missing value leaves the quick
     * placeholder in place, and failures are not reported.
     */
    private suspend fun loadData(opusId: Int?) {
        repo.getPainting(opusId ?: return).value?.let {
            home.value = PaintingHomeDataObject(it.opusId, it.opusName, it.opusAuthor, it.opusTime, it.opusContent, it.headImageUrl, it.praiseCount, it.isPraise, it.taskId)
        }
    }
}

/** The painting tab: the recommended categories and the paintings of the one picked. */
class NewPaintingMainViewModel(repo: BBSRepository) : ItemPageListViewModel<PaintingSearchDataObject>(repo) {
    val categories = MutableLiveData<List<PaintingMainRecommendCategoryDataObject>>(emptyList())
    /**
     * Null means the recommended list.
     */
    var category: String? = null
        private set

    fun loadCategories() {
        viewModelScope.launch {
            val resp = repo.getHomeCategories()
            if (resp.isSuccess) categories.value = resp.value.orEmpty() else messageEvent.value = resp.error
        }
    }

    fun selectCategory(value: String?) {
        // Stored before loadPage so the fetch it leads to, and every later page, uses this
        // category.
        category = value
        loadPage()
    }

    override suspend fun fetch(page: Int, pageSize: Int) = repo.getHomePaintings(category, page, pageSize)
}

/** Painting search by text and filters, and the paintings others look at. */
class PaintingSearchViewModel(repo: BBSRepository) : ItemPageListViewModel<PaintingSearchDataObject>(repo) {
    val otherSeeList = MutableLiveData<List<PaintingOtherSeeDataObject>>(emptyList())
    var keyword: String? = null
    /**
     * Keys are the category screen's group keys. Fetch reads only opusCategory, opusContent,
     * opusTime and opusAuthor, and an absent key passes null.
     */
    var filters: Map<String, String> = emptyMap()

    fun search(text: String?) {
        keyword = text
        loadPage()
    }

    fun loadOtherSeeList() {
        viewModelScope.launch {
            // The same request as the home's change of painting, with no current painting.
            val resp = repo.replaceHomePainting(null)
            if (resp.isSuccess) otherSeeList.value = resp.value?.list.orEmpty() else messageEvent.value = resp.error
        }
    }

    /**
     * A null keyword searches without text.
     */
    override suspend fun fetch(page: Int, pageSize: Int) = repo.getSearchPaintingList(
        page, pageSize, filters["opusCategory"], keyword, filters["opusContent"], filters["opusTime"], filters["opusAuthor"]
    )
}

/** What was searched for before (newest first, at most ten). */
class PaintingSearchInputViewModel(repo: BBSRepository) : BBSBaseViewModel(repo) {
    val history = MutableLiveData<List<String>>(emptyList())

    fun add(text: String) {
        if (text.isBlank()) return
        // Keeps the newest first, with no duplicates and at most ten. With [a, b, c], adding b
        // gives [b, a, c]; an eleventh new word drops the oldest. The history lives only in this
        // LiveData.
        history.value = (listOf(text) + history.value.orEmpty().filter { it != text }).take(10)
    }

    fun clear() {
        history.value = emptyList()
    }
}

/** The filters of the painting category screen. */
class PaintingCategoryViewModel(repo: BBSRepository) : BBSBaseViewModel(repo) {
    val filters = MutableLiveData<List<PaintingCategoryDataObject>>(emptyList())

    fun load() {
        viewModelScope.launch {
            val resp = repo.getCategoryScreen()
            if (resp.isSuccess) filters.value = resp.value?.list.orEmpty() else messageEvent.value = resp.error
        }
    }
}

/** The paintings the viewer looked at. */
class PaintingFootprintViewModel(repo: BBSRepository) : ItemPageListViewModel<PaintingSearchDataObject>(repo) {
    override suspend fun fetch(page: Int, pageSize: Int) = repo.getFootprints(page, pageSize)
}

/** Students' copies of one painting. */
class PaintingDetailMateCopyViewModel(repo: BBSRepository) : PostPageListViewModel(repo) {
    /**
     * Must be set before the first page loads; it is 0 until then.
     */
    var opusId = 0

    override suspend fun fetch(page: Int, pageSize: Int) = repo.getPaintingCopies(opusId, page, pageSize)
}

/**
 * One painting, the viewer's VIP state for it, and its praise / comment / copy counts (also as
 * [commentCount], [praiseCount], [isPraised] for the detail screens).
 */
open class PaintingDetailViewModel(repo: BBSRepository) : BBSBaseViewModel(repo) {
    val painting = MutableLiveData<PaintingDetailDataObject>()
    val vipInfo = MutableLiveData<PaintingVipDataObject>()
    val counts = MutableLiveData<PaintingPraiseCommentCountDataObject>()
    val commentCount = MutableLiveData(0)
    val praiseCount = MutableLiveData(0)
    val isPraised = MutableLiveData(false)
    /**
     * paintingDetail, getPaintingData and getVipData return these same LiveData objects.
     */
    val paintingDetail get() = painting

    fun getPaintingData() = painting
    fun getVipData() = vipInfo

    fun load(opusId: Int) {
        viewModelScope.launch {
            val resp = repo.getPainting(opusId)
            // On failure the previous painting stays.
            if (resp.isSuccess && resp.value != null) painting.value = resp.value else messageEvent.value = resp.error
            // Runs after painting is set, so it reads the new opusId; if the fetch failed, it uses
            // the painting shown before, or does nothing. It starts its own coroutine, so its
            // requests are not awaited here.
            refreshUserData()
            // The browse is recorded whether or not the fetch succeeded.
            repo.recordBrowse(opusId)
        }
    }

    fun loadDetail(opusId: Int) = load(opusId)

    /** Reloads the viewer's VIP state and download pictures for the painting shown. */
    fun refreshVipInfo() {
        val id = painting.value?.opusId ?: return
        // A failed or empty response leaves vipInfo unchanged and is not reported.
        viewModelScope.launch { repo.getPaintingVip(id).value?.let { vipInfo.value = it } }
    }

    /** Reloads what depends on the viewer: VIP state and whether they praised it, with the counts. */
    fun refreshUserData() {
        val id = painting.value?.opusId ?: return
        viewModelScope.launch {
            repo.getPaintingVip(id).value?.let { vipInfo.value = it }
            // The separate count fields mirror counts, with null read as 0 or false, for the
            // screens bound to them.
            repo.getPaintingCounts(id).value?.let {
                counts.value = it
                commentCount.value = it.commentCount ?: 0
                praiseCount.value = it.praiseCount ?: 0
                isPraised.value = it.isPraise == true
            }
        }
    }
}

/** One page of the painting detail: the painting, its counts and praise, and the viewer's VIP data. */
class NewPaintingDetailFragmentViewModel(repo: BBSRepository) : PaintingDetailViewModel(repo) {
    private val copyCount = MutableLiveData(0)

    /**
     * Renamed on the JVM because the inherited commentCount property already compiles to a
     * getCommentCount getter.
     */
    @JvmName("commentCountData") fun getCommentCount() = commentCount
    /**
     * The same clash with the praiseCount property's getter.
     */
    @JvmName("praiseCountData") fun getPraiseCount() = praiseCount
    fun getCopyCount() = copyCount
    /**
     * The Boolean property's getter is isPraised(), so this name needs no rename.
     */
    fun getPraised() = isPraised
    /**
     * Returns 0 when no painting or task id is loaded.
     */
    fun getTaskId() = painting.value?.taskId ?: 0

    fun setPaintingData(data: PaintingDetailDataObject) {
        // The counts come from the passed data rather than a request: missing ones become 0, and a
        // null praise flag becomes false.
        painting.value = data
        commentCount.value = data.commentCount ?: 0
        praiseCount.value = data.praiseCount ?: 0
        copyCount.value = data.copyCount ?: 0
        isPraised.value = data.isPraise == true
        // Only VIP data is fetched here; a null opusId asks for 0.
        viewModelScope.launch { repo.getPaintingVip(data.opusId ?: 0).value?.let { vipInfo.value = it } }
    }

    fun onPageResumed() {}

    /** Records that the painting was looked at. */
    fun onPaintingShown() {
        val id = painting.value?.opusId ?: return
        viewModelScope.launch { repo.recordBrowse(id) }
    }

    /**
     * Suspends in the caller's scope. On success the count goes up by one locally; otherwise the
     * error goes to messageEvent.
     */
    suspend fun thumbUpCoroutine(taskId: Int) {
        val resp = repo.praisePost(taskId)
        if (resp.isSuccess) {
            isPraised.value = true
            praiseCount.value = (praiseCount.value ?: 0) + 1
        } else messageEvent.value = resp.error
    }

    suspend fun thumbDownCoroutine(taskId: Int) {
        val resp = repo.unPraisePost(taskId)
        if (resp.isSuccess) {
            isPraised.value = false
            // Floored at 0, so an unpraise from 0 stays 0.
            praiseCount.value = ((praiseCount.value ?: 0) - 1).coerceAtLeast(0)
        } else messageEvent.value = resp.error
    }
}
