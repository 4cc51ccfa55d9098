/*
 * Lists other works on the same homework under a post. The adapter fills itself by observing the
 * view model's mateList from its constructor, so the context must be a LifecycleOwner. Each
 * emission replaces the whole list and redraws every row. A tap starts a new detail screen for
 * that work's taskId.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListViewObject
import com.zenvetia.module.bbs.databinding.ItemPostMateBinding

/** The classmates' works on the same homework, under a post; a tap opens the work. */
class PostDetailMateAdapter(private val context: Context, viewModel: PostDetailViewModel) :
    RecyclerView.Adapter<PostDetailMateAdapter.Holder>() {
    private var items: List<PostListViewObject> = emptyList()

    init {
        viewModel.mateList.observe(context as LifecycleOwner) {
            // A null list becomes empty, so getItemCount returns 0.
            items = it.orEmpty()
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemPostMateBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val vo = items[position]
        with(holder.binding) {
            // Uses the first picture when there is one; otherwise it falls back to the video cover
            // page.
            Glide.with(ivCover).load(vo.picUrls.firstOrNull() ?: vo.coverPageUrl).into(ivCover)
            tvContent.text = vo.content
            tvNickname.text = vo.nickName
            // Opens another instance of the detail screen on top of this one, keyed by the tapped
            // work's taskId.
            root.setOnClickListener { context.startActivity(PostDetailActivity.newIntent(context, vo.taskId)) }
        }
    }

    class Holder(val binding: ItemPostMateBinding) : RecyclerView.ViewHolder(binding.root)
}
