/*
 * Builds a topic's screen from two view models. TopicDetailViewModel fills a header that is added
 * to the PostAdapter, and TopicPostListViewModel pages the posts into the same adapter. onCreate
 * wires the list, binds both view models to the page and the refresh layout, and observes each
 * before it starts loading. The header's buttons call back into the view models.
 */
package com.zenvetia.calligraphy.ui.bbs.topic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.ui.bbs.page.BBSBasePageActivity
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostAdapter
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListActions
import com.zenvetia.calligraphy.ui.bbs.postadapter.addPostItemDecoration
import com.zenvetia.calligraphy.ui.bbs.send.SendTopicActivity
import com.zenvetia.module.bbs.databinding.ActivityBbsPostListBinding
import com.zenvetia.module.bbs.databinding.LayoutBbsInfoHeaderBinding

/** A topic: its head (subscribe, take part) and its posts. */
class TopicDetailActivity : BBSBasePageActivity() {
    /**
     * Read once from the "bundleDataExt" extra that createIntent writes; a missing extra gives 0.
     */
    private val topicId by lazy { intent.getIntExtra("bundleDataExt", 0) }
    private val viewModel: TopicDetailViewModel by viewModels { ViewModelFactories.createFactory(this) }
    private val listViewModel: TopicPostListViewModel by viewModels { ViewModelFactories.createFactory(this) }
    /**
     * The view model is passed as a lambda, so its lazy delegate is read only when the actions
     * need it, not while the activity is being constructed.
     */
    private val actions = PostListActions(this, { listViewModel }, 4)
    private lateinit var binding: ActivityBbsPostListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBbsPostListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setPageTitle("话题")
        val header = LayoutBbsInfoHeaderBinding.inflate(layoutInflater)
        val adapter = PostAdapter(this, "shequ_topic", emptyTip = "还没有帖子，快来参与吧")
        adapter.addHeaderView(header.root)
        adapter.setPostActionListener(actions)
        actions.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // A gap of 10 dp is turned into pixels (30 px at density 3) and drawn in the given colour
        // between posts.
        binding.recyclerView.addPostItemDecoration((10 * resources.displayMetrics.density).toInt(), 0xFFF6F7FA.toInt())
        bindPageViewModel(viewModel)
        bindPageViewModel(listViewModel)
        bindRefreshLayout(binding.layoutRefresh, listViewModel)
        // Each topic result redraws the header. A null joinNum reads as 0, a null or empty
        // description hides its view, and a null isSubscribe counts as not subscribed.
        viewModel.topic.observe(this) { t ->
            setPageTitle("#${t.topicName}")
            Glide.with(header.ivImage).load(t.topicPicUrl).into(header.ivImage)
            header.tvName.text = "#${t.topicName}"
            header.tvSub.text = "${t.joinNum ?: 0}人参与"
            header.tvDesc.text = t.description
            header.tvDesc.visibility = if (t.description.isNullOrEmpty()) View.GONE else View.VISIBLE
            header.tvAction.text = if (t.isSubscribe == true) "已订阅" else "+订阅"
        }
        header.tvAction.setOnClickListener { viewModel.switchSubscribe() }
        // Tapping the join count opens the post composer with this topic's id.
        header.tvSub.setOnClickListener { startActivity(SendTopicActivity.newIntent(this, null, 0, topicId)) }
        listViewModel.posts.observe(this) { adapter.setData(it) }
        // This must be set before loadPage, because getPageData reads it for every request;
        // otherwise the list would ask for topic 0.
        listViewModel.topicId = topicId
        viewModel.load(topicId)
        listViewModel.loadPage()
    }

    /**
     * Also reloads the header, so the subscription state and join count are current after a pull
     * to refresh.
     */
    override fun onRefresh() {
        super.onRefresh()
        viewModel.load(topicId)
    }

    companion object {
        fun createIntent(context: Context, topicId: Int, source: Int = 0) = Intent(context, TopicDetailActivity::class.java).apply {
            putExtra("bundleDataExt", topicId)
            putExtra("bundleDataExt1", source)
        }

        fun newIntent(context: Context, topicId: Int) = createIntent(context, topicId)
    }
}
