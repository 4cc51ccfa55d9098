/*
 * Shows either a post's comments or the users who praised it, following the current tab. When the
 * current list is empty, it shows one row with a text instead. The lists arrive through the
 * setters, and each setter redraws only when its list is on screen. Taps on a comment or a reply
 * store it in the view model's reply LiveData, and observers elsewhere react to that; praising a
 * comment goes through the view model too.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostUserClickListener
import com.zenvetia.calligraphy.ui.bbs.postadapter.TimeFormatter
import com.zenvetia.module.bbs.databinding.ItemPostDetailCommentBinding

/**
 * The comments of a post (each with its replies) or the users who praised it, by the tab shown.
 * A tap on a comment or a reply makes it the one the next text answers; a tap on a user opens them.
 */
class PostDetailAdapter(private val context: Context, private val viewModel: PostDetailViewModel) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The comment tab is the default, and setTabType also falls back to it on null.
     */
    private var tab = PostDetailTabType.TYPE_COMMENT
    /**
     * Holds the list object it is given, so callers should pass their own copy.
     */
    private var comments = ArrayList<CommentListEntityObject>()
    private var praises: List<PostPraiseListEntityObject> = emptyList()
    /**
     * Only changes the wording of the empty comment text.
     */
    private var isNoteOrQuestion = false

    val currentTabType get() = tab

    fun setTabType(type: PostDetailTabType?) {
        tab = type ?: PostDetailTabType.TYPE_COMMENT
        notifyDataSetChanged()
    }

    /**
     * Stored even while praises are shown, so switching back shows the new comments.
     */
    fun setCommentData(list: ArrayList<CommentListEntityObject>) {
        comments = list
        if (tab == PostDetailTabType.TYPE_COMMENT) notifyDataSetChanged()
    }

    fun getCommentData(): List<CommentListEntityObject> = comments

    fun setPraiseData(list: List<PostPraiseListEntityObject>) {
        praises = list
        if (tab == PostDetailTabType.TYPE_PRAISE) notifyDataSetChanged()
    }

    /** Notes and questions call their comments answers. */
    fun setIsNoteOrQuestion(value: Boolean) {
        isNoteOrQuestion = value
        notifyDataSetChanged()
    }

    /**
     * Checks only the list of the current tab.
     */
    private fun isEmpty() = if (tab == PostDetailTabType.TYPE_COMMENT) comments.isEmpty() else praises.isEmpty()

    /**
     * An empty list still gives one row for the empty text; the praise tab with 4 praises gives 4.
     */
    override fun getItemCount() = if (isEmpty()) 1 else if (tab == PostDetailTabType.TYPE_COMMENT) comments.size else praises.size

    /**
     * Type 0 is the empty-text row and type 1 a comment or praise row.
     */
    override fun getItemViewType(position: Int) = if (isEmpty()) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 0) object : RecyclerView.ViewHolder(TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (100 * resources.displayMetrics.density).toInt())
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#999999"))
        }) {} else Holder(ItemPostDetailCommentBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            // The praise tab wins first, then the answer wording for notes and questions, then the
            // comment wording.
            holder !is Holder -> (holder.itemView as TextView).text = when {
                tab == PostDetailTabType.TYPE_PRAISE -> "还没有人点赞"
                isNoteOrQuestion -> "还没有回答，快来抢沙发"
                else -> "还没有评论，快来抢沙发"
            }
            tab == PostDetailTabType.TYPE_COMMENT -> holder.bindComment(comments[position])
            else -> holder.bindPraise(praises[position])
        }
    }

    inner class Holder(private val binding: ItemPostDetailCommentBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindComment(comment: CommentListEntityObject) = with(binding) {
            Glide.with(ivAvatar).load(comment.avatar).circleCrop().into(ivAvatar)
            tvNickname.text = comment.nickName
            tvContent.text = comment.content
            tvContent.visibility = View.VISIBLE
            // A null time becomes 0, for which TimeFormatter returns an empty text.
            tvTime.text = TimeFormatter.format(comment.createTime ?: 0L)
            val count = comment.thumbsUpNum ?: 0
            // Reads "已赞 5" when praised with 5, and plain "赞" when not praised at 0.
            tvPraise.text = (if (comment.isThumbsUp == true) "已赞" else "赞") + if (count > 0) " $count" else ""
            // The row position is read when the view model calls back, not when tapped.
            tvPraise.setOnClickListener { viewModel.praiseComment(comment) { notifyItemChanged(bindingAdapterPosition) } }
            // A context that is not a PostUserClickListener makes the tap do nothing; a null user
            // id is sent as 0.
            val openUser = View.OnClickListener { (context as? PostUserClickListener)?.onUserClick(comment.userId ?: 0) }
            ivAvatar.setOnClickListener(openUser)
            tvNickname.setOnClickListener(openUser)
            // Marks this comment as the one the next text replies to.
            root.setOnClickListener { viewModel.replyComment.value = comment }
            // Replies are rebuilt on each bind, because the holder may have shown another comment
            // before.
            layoutReplies.removeAllViews()
            val replies = comment.replyList.orEmpty()
            layoutReplies.visibility = if (replies.isEmpty()) View.GONE else View.VISIBLE
            replies.forEach { reply ->
                layoutReplies.addView(TextView(root.context).apply {
                    textSize = 13f
                    setTextColor(Color.parseColor("#333333"))
                    // Shows "A：text", or "A 回复 B：text" when the reply names the user it answers.
                    text = if (reply.toNickName.isNullOrEmpty()) "${reply.replyNickName}：${reply.replyContent}"
                    else "${reply.replyNickName} 回复 ${reply.toNickName}：${reply.replyContent}"
                    // Keeps the parent comment with the reply, so an answer can go under the right
                    // comment.
                    setOnClickListener { viewModel.replySubComment.value = comment to reply }
                })
            }
        }

        /**
         * Hides the content, replies and praise text that a previous comment bind may have left on
         * this reused holder.
         */
        fun bindPraise(praise: PostPraiseListEntityObject) = with(binding) {
            Glide.with(ivAvatar).load(praise.thumAvatar).circleCrop().into(ivAvatar)
            tvNickname.text = praise.thumNickName
            tvContent.visibility = View.GONE
            tvTime.text = TimeFormatter.format(praise.thumTime ?: 0L)
            tvPraise.text = ""
            layoutReplies.visibility = View.GONE
            val openUser = View.OnClickListener { (context as? PostUserClickListener)?.onUserClick(praise.thumUserId ?: 0) }
            ivAvatar.setOnClickListener(openUser)
            tvNickname.setOnClickListener(openUser)
            root.setOnClickListener(openUser)
        }
    }
}
