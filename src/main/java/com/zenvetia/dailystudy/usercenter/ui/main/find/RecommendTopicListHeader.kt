/*
 * Shows up to three hot topics from the view model in fixed slots, and hides itself when there are
 * none. The constructor observes the view model's hot topic list using the context as the
 * lifecycle owner, so the context must be a LifecycleOwner or the cast throws. Each non-empty
 * emission is passed to bindTopics, which fills slots by position. The first slot also gets
 * nickname, content and a circular avatar, while the other two show only the name and badge. Slot
 * clicks open topic details and log the slot number, and the more button opens the full topic
 * list.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.zenvetia.appblogic.databinding.HeaderRecommendTopiclistBinding
import com.zenvetia.calligraphy.ui.bbs.home.homeprime.HomePrimePostViewModel
import com.zenvetia.calligraphy.ui.bbs.home.homeprime.HotTopicDataObject
import com.zenvetia.calligraphy.ui.bbs.topic.TopicDetailActivity
import com.zenvetia.calligraphy.utils.EventTracker

class RecommendTopicListHeader(
    context: Context, viewModel: HomePrimePostViewModel
) : ConstraintLayout(context) {

    private lateinit var binding: HeaderRecommendTopiclistBinding

    init {
        // Binding is assigned first because the observer and click listener below use it.
        binding = HeaderRecommendTopiclistBinding.inflate(LayoutInflater.from(context), this, true)
        layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Every new emission rebinds the slots, so the header follows later updates of the list.
        viewModel.getHotTopicList()
            .observe(context as LifecycleOwner) {
                if (it.isNullOrEmpty()) {
                    // Both this view and its inflated root are toggled, so an empty list collapses
                    // the whole header.
                    visibility = View.GONE
                    binding.root.visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    binding.root.visibility = View.VISIBLE
                    bindTopics(it)
                }
            }

        binding.tvMore.setOnClickListener { onMoreClick(context, it) }
        // Logged once per construction, before and regardless of whether any topics arrive.
        EventTracker.track("homepage_themepage_show", "homepage")
    }

    private fun onMoreClick(context: Context, view: View) {
        val intent = Intent()
        intent.setClass(context, TopicListActivity::class.java)
        context.startActivity(intent)
        EventTracker.track("homepage_huatimore_click", "homepage")
    }

    private fun bindFirstTopic(topic: HotTopicDataObject) {
        binding.tvTopicName1.text = topic.topicName
        binding.tvNickName1.text = topic.nickName
        binding.tvContent1.text = topic.content
        Glide.with(binding.ivAvatar1)
            .load(topic.avatarUrl)
            .circleCrop()
            .into(binding.ivAvatar1)
        showParticipateBadge(binding.tvHot1, binding.ivNew1, topic.participateNum)
        binding.layoutTopic1.setOnClickListener {
            onFirstTopicClick(topic, it)
        }
    }

    private fun onFirstTopicClick(topic: HotTopicDataObject, view: View) {
        // A missing topic id falls back to 0. The trailing 0 is passed unchanged to the intent
        // factory.
        context.startActivity(TopicDetailActivity.createIntent(context, topic.topicId ?: 0, 0))
        EventTracker.track("homepage_themepage_click", "homepage", "1")
    }

    private fun bindSecondTopic(topic: HotTopicDataObject) {
        binding.tvTopicName2.text = topic.topicName
        showParticipateBadge(binding.tvHot2, binding.ivNew2, topic.participateNum)
        binding.layoutTopic2.setOnClickListener {
            onSecondTopicClick(topic, it)
        }
    }

    private fun onSecondTopicClick(topic: HotTopicDataObject, view: View) {
        context.startActivity(TopicDetailActivity.createIntent(context, topic.topicId ?: 0, 0))
        EventTracker.track("homepage_themepage_click", "homepage", "2")
    }

    private fun bindThirdTopic(topic: HotTopicDataObject) {
        binding.tvTopicName3.text = topic.topicName
        showParticipateBadge(binding.tvHot3, binding.ivNew3, topic.participateNum)
        binding.layoutTopic3.setOnClickListener {
            onThirdTopicClick(topic, it)
        }
    }

    private fun onThirdTopicClick(topic: HotTopicDataObject, view: View) {
        context.startActivity(TopicDetailActivity.createIntent(context, topic.topicId ?: 0, 0))
        EventTracker.track("homepage_themepage_click", "homepage", "3")
    }

    /**
     * Slots are filled by index, and anything past the third topic is ignored. With only two
     * topics, the third slot is not touched and keeps whatever text and click listener it had
     * before.
     */
    private fun bindTopics(list: List<HotTopicDataObject>) {
        list.take(3).forEachIndexed { index, topic ->
            when (index) {
                0 -> bindFirstTopic(topic)
                1 -> bindSecondTopic(topic)
                2 -> bindThirdTopic(topic)
            }
        }
    }

    // From 100 participants the count is shown, from 1 the "new" badge, otherwise neither
    private fun showParticipateBadge(
        tv: TextView, image: ImageView,
        participateNum: Int?
    ) {
        // The text is always assigned, even when both views end up hidden.
        tv.text = participateNum.toString()
        // The first matching branch wins, so exactly 100 shows the count rather than the badge.
        // For example, 250 shows the count, 5 shows the badge, and 0, negatives or null show
        // neither.
        when (participateNum) {
            in 100..Int.MAX_VALUE -> {
                tv.visibility = View.VISIBLE
                image.visibility = View.GONE
            }

            in 1..100 -> {
                tv.visibility = View.GONE
                image.visibility = View.VISIBLE
            }

            else -> {
                tv.visibility = View.GONE
                image.visibility = View.GONE
            }
        }
    }
}
