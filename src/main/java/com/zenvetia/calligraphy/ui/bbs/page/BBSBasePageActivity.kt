package com.zenvetia.calligraphy.ui.bbs.page

import android.content.Context
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenvetia.calligraphy.ui.bbs.BBSBaseViewModel
import com.zenvetia.calligraphy.ui.bbs.bindViewModel
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListViewObject
import com.zenvetia.core.ui.base.BaseActivity

/**
 * Base of the community screens that show a paged list of posts: binds the page view model and the
 * pull-to-refresh layout, and opens post details and photo previews whose results update the post
 * of the list. The refresh hooks may be overridden under either of their names.
 */
open class BBSBasePageActivity : BaseActivity() {
    private val previewContract = PostPreviewResultContract()
    private val detailHolder = PostDetailResultHolder()
    private val detailLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        detailHolder.apply(it)?.let { deleted -> removePost(deleted) }
    }
    private var pageViewModel: PageViewModel? = null
    private var refreshLayout: SmartRefreshLayout? = null

    fun photoPreviewContract() = previewContract
    fun previewResultContract() = previewContract
    fun photoContract() = previewContract
    fun postDetailContract() = detailHolder
    fun postDetailResultHolder() = detailHolder
    fun postDetailLauncher(): ActivityResultLauncher<Intent> = detailLauncher

    /** Shows the view model's messages and finishes on its finish flag. */
    fun bindPageViewModel(viewModel: BBSBaseViewModel) {
        bindViewModel(viewModel)
        if (viewModel is PageViewModel) pageViewModel = viewModel
    }

    fun bindPageState(viewModel: BBSBaseViewModel) = bindPageViewModel(viewModel)

    /** Pull down reloads the list ([onRefresh]), pull up loads its next page. */
    open fun bindRefreshLayout(layout: SmartRefreshLayout, viewModel: PageViewModel) {
        pageViewModel = viewModel
        refreshLayout = layout
        layout.setOnRefreshListener { onRefresh() }
        layout.setOnLoadMoreListener { viewModel.loadMore() }
        viewModel.finishRefreshEvent.observe(this) { finishRefresh(0) }
        viewModel.finishLoadMoreEvent.observe(this) { finishLoadMore(0) }
        viewModel.refreshing.observe(this) { setRefreshState(it) }
        viewModel.noMoreData.observe(this) { layout.setNoMoreData(it) }
    }

    open fun onRefresh() {
        pageViewModel?.refresh()
    }

    open fun finishRefresh(delay: Int) = finishRefreshWithDelay(delay)

    open fun finishRefreshWithDelay(delay: Int) {
        refreshLayout?.finishRefresh(delay)
    }

    open fun finishLoadMore(delay: Int) = onLoadMoreFinished(delay)

    open fun onLoadMoreFinished(size: Int) {
        refreshLayout?.finishLoadMore(size)
    }

    open fun setRefreshState(isRefreshing: Boolean) = setRefreshing(isRefreshing)

    open fun setRefreshing(isRefresh: Boolean) {
        if (!isRefresh) refreshLayout?.finishRefresh()
    }

    /** Takes a post deleted on another screen out of the list. */
    fun removePost(vo: PostListViewObject) {
        pageViewModel?.removePost(vo)
    }

    /** The request the loading dialog waited for has ended. */
    fun checkEventEnded() = hideLoading()

    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
        currentFocus?.clearFocus()
    }
}
