/*
 * Lists hot topics, fetched once from the forum API. It reuses the prize screen's layout and row
 * binding: tvName shows the topic name between # marks and tvTime shows its comment count. Any
 * exception, failed response or null data becomes an empty list and shows tvEmpty. A tap on a row
 * opens TopicDetailActivity for that topic.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.zenvetia.appblogic.databinding.ActivityMyPrizeBinding
import com.zenvetia.appblogic.databinding.ItemMyPrizeBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.ui.bbs.BbsApiService
import com.zenvetia.calligraphy.ui.bbs.home.homeprime.HotTopicDataObject
import com.zenvetia.calligraphy.ui.bbs.topic.TopicDetailActivity
import com.zenvetia.core.ui.base.BaseActivity
import kotlinx.coroutines.launch
import network.ApiServiceFactory

/** The topics much talked about; a tap opens the topic. */
class TopicListActivity : BaseActivity() {
    private lateinit var binding: ActivityMyPrizeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityMyPrizeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.find_hot_topics))
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // The load runs in the activity's lifecycle scope, and the adapter is set once with
        // whatever list arrives.
        lifecycleScope.launch {
            val topics = try {
                ApiServiceFactory.create(BbsApiService::class.java).getHotCommentTopics(JsonObject())
                    .takeIf { it.isSuccess }?.data
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }.orEmpty()
            binding.tvEmpty.visibility = if (topics.isEmpty()) View.VISIBLE else View.GONE
            binding.recyclerView.adapter = TopicAdapter(topics)
        }
    }

    /**
     * Declared inner so that rows can call the activity's getString and startActivity.
     */
    private inner class TopicAdapter(val items: List<HotTopicDataObject>) : RecyclerView.Adapter<TopicAdapter.Holder>() {
        inner class Holder(val item: ItemMyPrizeBinding) : RecyclerView.ViewHolder(item.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemMyPrizeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val topic = items[position]
            // A topic named abc shows as "#abc#"; a null name shows as "##".
            holder.item.tvName.text = "#${topic.topicName.orEmpty()}#"
            holder.item.tvTime.text = getString(R.string.find_topic_comments, topic.commentNum ?: 0)
            holder.itemView.setOnClickListener {
                // A null topicId is passed as 0, and the last argument is always 0 here.
                startActivity(TopicDetailActivity.createIntent(this@TopicListActivity, topic.topicId ?: 0, 0))
            }
        }
    }
}
