/*
 * Shows one post on the detail screen and keeps it current. bind observes the view model's post,
 * and for each post emitted, showPost lays out the author, text and media. bind then observes that
 * post's comment and praise counters and its follow state. showTabs redraws both tab labels
 * whenever a counter or the selected tab changes, reading both straight from the view model.
 * Tapping a tab only asks the view model to select it. bind needs a context that is a
 * LifecycleOwner.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostFollowListener
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostUserClickListener
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostVideoListener
import com.zenvetia.module.bbs.databinding.LayoutPostDetailContentBinding

/**
 * The post of the detail screen: author (with follow), title, text, pictures or video cover, topic,
 * and the comment / praise tabs. It follows the view model's post and counters.
 */
class PostDetailImageLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Receives the post's whole picture list and the index tapped, so a viewer can open at that
     * picture and page through the rest.
     */
    interface OnImageClickListener {
        fun onImageClick(imageList: List<String>, position: Int)
    }

    /**
     * Inflated with attach set to true, so the binding root is already a child of this frame.
     */
    private val binding = LayoutPostDetailContentBinding.inflate(LayoutInflater.from(context), this, true)

    fun bind(
        viewModel: PostDetailViewModel,
        imageListener: OnImageClickListener,
        userListener: PostUserClickListener,
        followListener: PostFollowListener,
        videoListener: PostVideoListener
    ) {
        // The cast throws ClassCastException when the view sits in a context that is not a
        // LifecycleOwner, such as a wrapped context.
        val owner = context as LifecycleOwner
        viewModel.postDetail.observe(owner) { post ->
            showPost(post, imageListener, userListener, followListener, videoListener)
            // The counters live inside the post object, so they can only be observed once a post
            // has arrived. The emitted value is ignored because showTabs rereads both counters.
            post.postCommentCount.observe(owner) { showTabs(viewModel) }
            post.postPraiseCount.observe(owner) { showTabs(viewModel) }
            post.attention.observe(owner) { showFollow(it) }
        }
        viewModel.displayTab.observe(owner) { showTabs(viewModel) }
        binding.tabComment.setOnClickListener { viewModel.selectTab(PostDetailTabType.TYPE_COMMENT) }
        binding.tabPraise.setOnClickListener { viewModel.selectTab(PostDetailTabType.TYPE_PRAISE) }
    }

    private fun showPost(
        post: PostDetailViewObject,
        imageListener: OnImageClickListener,
        userListener: PostUserClickListener,
        followListener: PostFollowListener,
        videoListener: PostVideoListener
    ) = with(binding) {
        Glide.with(ivAvatar).load(post.avatarUrl).circleCrop().into(ivAvatar)
        tvNickname.text = post.nickName
        tvTime.text = post.createTimeText
        ivAvatar.setOnClickListener { userListener.onUserClick(post.userId) }
        tvNickname.setOnClickListener { userListener.onUserClick(post.userId) }
        tvFollow.setOnClickListener {
            // A state of 1 means the author is already followed, so the tap asks to unfollow; any
            // other value asks to follow.
            val follow = post.attention.value != 1
            // The current state goes along so the listener can choose between follow and unfollow;
            // the callback then reports the requested state.
            followListener.onFollowClick(post.userId, post.avatarUrl, post.nickName, follow, post.attention.value) {
                followListener.onFollowStateChanged(follow)
            }
        }
        tvTitle.text = post.title
        tvTitle.visibility = if (post.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvContent.text = post.content
        // Cleared first because showPost runs again for every post emitted, for example after a
        // refresh.
        layoutPics.removeAllViews()
        // Pictures are built only for non-video posts; for mediaType 2 the video cover below takes
        // their place.
        if (post.mediaType != 2) {
            post.imageList.forEachIndexed { i, url ->
                val image = ImageView(context).apply {
                    adjustViewBounds = true
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    // The index is captured per picture, so tapping the third picture opens the
                    // list at index 2.
                    setOnClickListener { imageListener.onImageClick(post.imageList, i) }
                }
                // The top margin of 8 is in pixels, not dp.
                layoutPics.addView(image, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topMargin = 8 })
                Glide.with(image).load(url).into(image)
            }
        }
        ivVideoCover.visibility = if (post.mediaType == 2) View.VISIBLE else View.GONE
        if (post.mediaType == 2) Glide.with(ivVideoCover).load(post.coverUrl).into(ivVideoCover)
        // The listener is set for every post, but it can only be tapped while the cover is
        // visible, which is when mediaType is 2.
        ivVideoCover.setOnClickListener { videoListener.openVideoPlay(post) }
        // An empty topic would show only "#", which is why the view is hidden on the next line.
        tvTopic.text = "#${post.topicName}"
        tvTopic.visibility = if (post.topicName.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun showFollow(attention: Int?) {
        // A value of -1 marks the viewer's own post, so the follow button is hidden.
        binding.tvFollow.visibility = if (attention == -1) View.GONE else View.VISIBLE
        binding.tvFollow.text = if (attention == 1) "已关注" else "+关注"
    }

    private fun showTabs(viewModel: PostDetailViewModel) = with(binding) {
        val post = viewModel.postDetail.value
        // A missing post or counter shows 0, which is the case before the first load completes.
        tabComment.text = "评论 ${post?.postCommentCount?.value ?: 0}"
        tabPraise.text = "点赞 ${post?.postPraiseCount?.value ?: 0}"
        // Any value other than the praise tab, including null, counts as the comment tab, so the
        // comment tab is dark by default.
        val commentTab = viewModel.displayTab.value != PostDetailTabType.TYPE_PRAISE
        tabComment.setTextColor(Color.parseColor(if (commentTab) "#333333" else "#999999"))
        tabPraise.setTextColor(Color.parseColor(if (commentTab) "#999999" else "#333333"))
    }
}
