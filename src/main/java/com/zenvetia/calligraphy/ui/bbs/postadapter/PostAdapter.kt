/*
 * Shows a list made of the added header views, followed by either one row per post or a single
 * empty-tip row. setData fills the post list and marks it loaded, and the empty-tip row only
 * exists after that. Post rows copy fields of a PostListViewObject into the item binding and send
 * every tap to the listener. For praise and follow taps, the row changes the view object only
 * inside the callback it hands the listener, then redraws. Indices given to the listener and to
 * updateItem are indices into the post list; headers.size is added to or subtracted from them to
 * get adapter positions.
 */
package com.zenvetia.calligraphy.ui.bbs.postadapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.module.bbs.databinding.ItemBbsPostBinding
import kotlinx.coroutines.CoroutineScope
import user.UserManager

/**
 * The post list of the community screens: header views first, then one row per post (author,
 * follow, text, pictures or video cover, topic, share / comment / praise), or [emptyTip] when there
 * is none. Taps go to the [PostActionListener2] set on it.
 */
class PostAdapter(
    private val owner: Context,
    private val trackEventName: String = "",
    private val showAnswerBtn: Boolean = true,
    private val emptyTip: String = "",
    private val forceShowOnTop: Boolean = false,
    private val isSearchAdapter: Boolean = false,
    private val isDigestAndHotAdapter: Boolean = false,
    private val showTopicLabel: Boolean = true,
    private val showFollow: Boolean = true,
    private val skuId: String = ""
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Maps showTopic onto showTopicLabel and passes through the other named values. Every
     * parameter it does not name keeps its default, so emptyTip is empty and this form never shows
     * the empty-tip row.
     */
    constructor(context: Context, trackEventName: String, showFollow: Boolean, showTopic: Boolean, skuId: String, lifeCycleScope: CoroutineScope) :
        this(context, trackEventName, showTopicLabel = showTopic, showFollow = showFollow, skuId = skuId)

    /**
     * A header's index here decides its view type (TYPE_HEADER_BASE + index), so headers show in
     * the order they were added.
     */
    private val headers = ArrayList<View>()
    /**
     * getItems returns this same list object, so callers see later setData changes through it.
     */
    private val posts = ArrayList<PostListViewObject>()
    /**
     * Every tap handler calls it with ?., so while it is null, taps do nothing.
     */
    private var listener: PostActionListener2? = null
    /**
     * Stays false until the first setData, so the empty tip cannot appear before any data has
     * arrived.
     */
    private var loaded = false

    fun setPostActionListener(listener: PostActionListener2?) {
        this.listener = listener
    }

    fun addHeaderView(view: View) {
        headers.add(view)
        notifyDataSetChanged()
    }

    fun addHeader(view: View) = addHeaderView(view)

    /**
     * A null list counts as empty, yet it still marks the adapter loaded, so the empty tip may
     * then show.
     */
    fun setData(list: List<PostListViewObject>?) {
        loaded = true
        posts.clear()
        posts.addAll(list.orEmpty())
        notifyDataSetChanged()
    }

    fun setList(list: List<PostListViewObject>?) = setData(list)

    fun getItems(): List<PostListViewObject> = posts

    /** Redraws the post at [position] of the list (headers not counted). */
    fun updateItem(position: Int) {
        // Out-of-range indices are ignored; with 1 header, post 2 redraws adapter position 3.
        if (position in posts.indices) notifyItemChanged(position + headers.size)
    }

    /**
     * With 2 headers and no posts, this gives 3 once loaded with a non-empty tip, and 2 otherwise;
     * with 5 posts it gives 7.
     */
    override fun getItemCount() = headers.size + if (posts.isEmpty()) (if (loaded && emptyTip.isNotEmpty()) 1 else 0) else posts.size

    /**
     * Each header position gets its own view type, so its holder is built from exactly that view;
     * the first position after the headers is the tip row when there are no posts.
     */
    override fun getItemViewType(position: Int) = when {
        position < headers.size -> TYPE_HEADER_BASE + position
        posts.isEmpty() -> TYPE_EMPTY
        else -> TYPE_POST
    }

    /**
     * Posts use their taskId as id; every other row gets -1 - position, e.g. -1 for position 0 and
     * -3 for position 2.
     */
    override fun getItemId(position: Int): Long =
        if (getItemViewType(position) == TYPE_POST) posts[position - headers.size].taskId.toLong() else -1L - position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when {
        // A view can have only one parent, so the header is taken out of any former parent first
        // and then given full-width RecyclerView params.
        viewType >= TYPE_HEADER_BASE -> object : RecyclerView.ViewHolder(headers[viewType - TYPE_HEADER_BASE].also {
            (it.parent as? ViewGroup)?.removeView(it)
            it.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }) {}
        viewType == TYPE_EMPTY -> object : RecyclerView.ViewHolder(TextView(parent.context).apply {
            // 160 dp tall, e.g. 320 px at density 2.0.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (160 * resources.displayMetrics.density).toInt())
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#999999"))
            text = emptyTip
        }) {}
        else -> PostHolder(ItemBbsPostBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only post rows need binding, because header and tip views are filled when created; the
        // index handed on excludes headers.
        if (holder is PostHolder) holder.bind(posts[position - headers.size], position - headers.size)
    }

    inner class PostHolder(val binding: ItemBbsPostBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(vo: PostListViewObject, index: Int) = with(binding) {
            root.tag = 666
            Glide.with(ivAvatar).load(vo.avatarUrl).circleCrop().into(ivAvatar)
            tvNickname.text = vo.nickName
            tvTime.text = vo.createTimeText
            // The follow button needs showFollow, a post not written by the current user, and an
            // author id above 0.
            val own = vo.authorId == UserManager.current().userId
            tvFollow.visibility = if (showFollow && !own && vo.authorId > 0) View.VISIBLE else View.GONE
            // A state of 1 shows the followed text; any other value, null included, shows the
            // follow text.
            tvFollow.text = if (vo.attentionState.value == 1) "已关注" else "+关注"
            tvTitle.text = vo.title
            tvTitle.visibility = if (vo.title.isEmpty()) View.GONE else View.VISIBLE
            tvContent.text = vo.content
            tvContent.visibility = if (vo.content.isEmpty()) View.GONE else View.VISIBLE
            bindPictures(vo)
            // bindPictures also hides the picture row when there is a video, so a post with both
            // shows only the cover.
            ivVideoCover.visibility = if (vo.videoUrl.isEmpty()) View.GONE else View.VISIBLE
            if (vo.videoUrl.isNotEmpty()) Glide.with(ivVideoCover).load(vo.coverPageUrl).into(ivVideoCover)
            // The text is set even when the label is hidden, so a "#" with an empty name is never
            // seen.
            tvTopic.text = "#${vo.topicName}"
            tvTopic.visibility = if (showTopicLabel && vo.topicName.isNotEmpty()) View.VISIBLE else View.GONE
            val comments = vo.commentNum.value ?: 0
            tvComment.text = if (comments > 0) "评论 $comments" else "评论"
            val praises = vo.thumbsUpNum.value ?: 0
            val liked = vo.likeIt.value == true
            // The count is appended only when above 0; for example, liked with 3 praises reads "已赞
            // 3", and unliked with 0 reads "点赞".
            tvLike.text = (if (liked) "已赞" else "点赞") + if (praises > 0) " $praises" else ""
            tvLike.setTextColor(Color.parseColor(if (liked) "#FF9335" else "#666666"))

            ivAvatar.setOnClickListener { listener?.onUserAvatarClick(vo.authorId) }
            tvNickname.setOnClickListener { listener?.onUserAvatarClick(vo.authorId) }
            tvTopic.setOnClickListener { listener?.onTopicClick(vo.topicId) }
            // The third argument is the ordinal of courseType, not a list index.
            root.setOnClickListener { listener?.onPostClick(vo, index, vo.courseType.ordinal) }
            tvComment.setOnClickListener { listener?.onPostClick(vo, index, vo.courseType.ordinal) }
            ivVideoCover.setOnClickListener { listener?.onPostClick(vo, index, vo.courseType.ordinal) }
            tvShare.setOnClickListener { listener?.onShareClick(vo) {} }
            tvLike.setOnClickListener {
                // The request is the opposite of the current state; a null state counts as not
                // liked.
                val like = vo.likeIt.value != true
                listener?.onLikeClick(vo.taskId, like) {
                    vo.likeIt.value = like
                    // Moves the count by one and never below 0, e.g. unliking at 0 stays 0.
                    vo.thumbsUpNum.value = ((vo.thumbsUpNum.value ?: 0) + if (like) 1 else -1).coerceAtLeast(0)
                    updateItem(index)
                }
                // Tracked on every tap, whether or not the listener's callback ever runs.
                EventTracker.trackEvent("shequlist_dianzan_click", trackEventName)
            }
            tvFollow.setOnClickListener {
                val follow = vo.attentionState.value != 1
                listener?.onFollowClick(vo.authorId, vo.avatarUrl, vo.nickName, follow, vo.attentionState.value) {
                    vo.attentionState.value = if (follow) 1 else 0
                    // Every loaded post by the same author takes the new state, which is why the
                    // whole list is redrawn instead of one row.
                    posts.filter { it.authorId == vo.authorId }.forEach { it.attentionState.value = vo.attentionState.value }
                    notifyDataSetChanged()
                }
            }
        }

        private fun bindPictures(vo: PostListViewObject) {
            val box = binding.layoutPics
            // Holders are reused, so images from the previously bound post are removed first.
            box.removeAllViews()
            box.visibility = if (vo.picUrls.isEmpty() || vo.videoUrl.isNotEmpty()) View.GONE else View.VISIBLE
            // At most three 100 dp squares with a gap of a twentieth, e.g. 300 px and 15 px at
            // density 3.
            val size = (100 * box.resources.displayMetrics.density).toInt()
            vo.picUrls.take(3).forEachIndexed { i, url ->
                val image = ImageView(box.context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    // Preview receives the full picture list, not only the three shown, opened at
                    // the tapped index.
                    setOnClickListener { listener?.onImagePreview(vo, vo.picUrls, i) }
                }
                box.addView(image, LinearLayout.LayoutParams(size, size).apply { marginEnd = size / 20 })
                Glide.with(image).load(url).into(image)
            }
        }
    }

    private companion object {
        const val TYPE_POST = 0
        const val TYPE_EMPTY = 1
        /**
         * Header types start at 1000, so any header index stays clear of 0 and 1.
         */
        const val TYPE_HEADER_BASE = 1000
    }
}
