package com.zenvetia.calligraphy.ui.bbs.page

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostAdapter
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListActions
import com.zenvetia.calligraphy.ui.bbs.postadapter.addPostItemDecoration
import com.zenvetia.module.bbs.databinding.ActivityBbsPostListBinding

/**
 * A community screen showing one or more paged lists under tabs: each tab either a post list
 * (with the usual post actions) or a list of other items.
 */
abstract class PostListScreen : BBSBasePageActivity() {
    protected lateinit var binding: ActivityBbsPostListBinding
    private val tabViews = ArrayList<TextView>()

    /** Shows [title] and the tab bar of [tabs] (none for one tab); [onTab] shows the tab picked. */
    protected fun setup(title: String, tabs: List<String>, onTab: (Int) -> Unit) {
        binding = ActivityBbsPostListBinding.inflate(layoutInflater)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        if (tabs.size > 1) {
            val bar = LinearLayout(this).apply { setBackgroundColor(Color.WHITE) }
            tabs.forEachIndexed { i, name ->
                val tab = TextView(this).apply {
                    text = name
                    gravity = Gravity.CENTER
                    setOnClickListener { select(i); onTab(i) }
                }
                tabViews.add(tab)
                bar.addView(tab, LinearLayout.LayoutParams(0, (44 * resources.displayMetrics.density).toInt(), 1f))
            }
            root.addView(bar)
        }
        root.addView(binding.root, LinearLayout.LayoutParams(-1, 0, 1f))
        setContentView(root)
        setPageTitle(title)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        select(0)
    }

    private fun select(index: Int) {
        tabViews.forEachIndexed { i, v -> v.setTextColor(Color.parseColor(if (i == index) "#FF9335" else "#333333")) }
    }

    /** Shows the posts of [viewModel] with the post actions. */
    protected fun showPosts(viewModel: PostPageListViewModel, actions: PostListActions, emptyTip: String) {
        val adapter = PostAdapter(this, "shequ_mine", emptyTip = emptyTip)
        adapter.setPostActionListener(actions)
        actions.adapter = adapter
        show(adapter, viewModel)
        viewModel.posts.observe(this) { adapter.setData(it) }
        binding.recyclerView.addPostItemDecoration((10 * resources.displayMetrics.density).toInt(), Color.parseColor("#F6F7FA"))
    }

    /** Shows the items of [viewModel] in [adapter]. */
    protected fun <T> showItems(viewModel: ItemPageListViewModel<T>, adapter: SimpleItemAdapter<T>) {
        show(adapter, viewModel)
        viewModel.items.observe(this) { adapter.setItems(it) }
    }

    private fun show(adapter: RecyclerView.Adapter<*>, viewModel: PageViewModel) {
        binding.recyclerView.adapter = adapter
        bindPageViewModel(viewModel)
        bindRefreshLayout(binding.layoutRefresh, viewModel)
        binding.recyclerView.visibility = View.VISIBLE
        viewModel.loadPage()
    }
}
