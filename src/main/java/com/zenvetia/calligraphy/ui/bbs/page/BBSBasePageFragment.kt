package com.zenvetia.calligraphy.ui.bbs.page

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenvetia.calligraphy.base.BaseNeedLoginFragment
import com.zenvetia.calligraphy.ui.bbs.BBSBaseViewModel
import com.zenvetia.calligraphy.ui.bbs.bindViewModel
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostAdapter
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListViewObject
import com.zenvetia.calligraphy.utils.EventTracker

/**
 * Base of the community pages that show a paged list of posts inside a fragment: shows the view
 * model's messages, hands the end of a refresh / load to the refresh hooks, reloads the page when
 * the sign-in state changed, and opens post details and photo previews whose results update the post.
 */
open class BBSBasePageFragment : BaseNeedLoginFragment() {
    private val previewContract = PostPreviewResultContract()
    private val detailHolder = PostDetailResultHolder()
    private val detailLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        detailHolder.apply(it)?.let { deleted -> handlePostDeleted(deleted) }
    }
    private var pageViewModel: PageViewModel? = null
    private val exposed = HashSet<Int>()

    fun photoPreviewContract() = previewContract
    fun postDetailContract() = detailHolder
    fun postDetailLauncher(): ActivityResultLauncher<Intent> = detailLauncher

    /** Messages of [viewModel] as toasts; for a paged one, the end of its loads to the hooks below. */
    fun listenEvent(viewModel: BBSBaseViewModel) {
        bindViewModel(viewModel)
        if (viewModel !is PageViewModel) return
        pageViewModel = viewModel
        viewModel.finishRefreshEvent.observe(viewLifecycleOwner) { onRefreshOffset(0) }
        viewModel.finishLoadMoreEvent.observe(viewLifecycleOwner) { onLoadOffset(0) }
        viewModel.refreshing.observe(viewLifecycleOwner) { onRefreshState(it) }
    }

    /** Pull down reloads the page ([onPageViewModel]), pull up loads the next one. */
    fun SmartRefreshLayout.registerPullRefresh2Load(viewModel: PageViewModel) {
        pageViewModel = viewModel
        setOnRefreshListener { onPageViewModel(viewModel) }
        setOnLoadMoreListener { viewModel.loadMore() }
        viewModel.noMoreData.observe(viewLifecycleOwner) { setNoMoreData(it) }
    }

    open fun onPageViewModel(viewModel: PageViewModel) {
        viewModel.refresh()
    }

    /** The refresh ended; [offset] is the delay before the header closes. */
    open fun onRefreshOffset(offset: Int) {}

    open fun onRefreshState(state: Boolean) {}

    /** Loading the next page ended. */
    open fun onLoadOffset(offset: Int) {}

    /** The viewer signed in or out: the page is loaded again. */
    open fun onReload() {}

    override fun onLoginStateChanged() {
        super.onLoginStateChanged()
        onReload()
    }

    /** Takes a post deleted on another screen out of the list. */
    fun handlePostDeleted(vo: PostListViewObject) {
        pageViewModel?.removePost(vo)
    }

    /** Records each post of [recyclerView] once, the first time it is shown. */
    fun setExposureReport(recyclerView: RecyclerView) {
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: android.view.View) {
                val adapter = recyclerView.adapter as? PostAdapter ?: return
                val holder = recyclerView.getChildViewHolder(view) as? PostAdapter.PostHolder ?: return
                val post = adapter.getItems().getOrNull(holder.bindingAdapterPosition - (adapter.itemCount - adapter.getItems().size)) ?: return
                if (exposed.add(post.taskId)) EventTracker.trackEvent("shequ_post_show", this@BBSBasePageFragment.javaClass.simpleName, post.taskId.toString())
            }

            override fun onChildViewDetachedFromWindow(view: android.view.View) {}
        })
    }
}
