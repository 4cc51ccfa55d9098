/*
 * Turns course notes into list rows, each showing the note text and, when the note has pictures,
 * the first one with rounded corners. The activity pushes a complete list through submitNotes,
 * which swaps the list and redraws every row. BaseRecyclerAdapter drives the rows through
 * getContentItemCount and the content create and bind hooks. Each bound row wires three actions.
 * Edit goes back to the view model. Tapping the picture or the text opens the post detail for the
 * note's taskId. Send rebuilds a SendCacheBean from the note and opens SendTopicActivity with it.
 */
package com.zenvetia.calligraphy.ui.bbs.note

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListViewObject
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailActivity
import com.zenvetia.calligraphy.ui.bbs.send.SendTopicActivity
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import com.zenvetia.calligraphy.ui.bbs.send.bean.SendCacheBean
import com.zenvetia.calligraphy.ui.bbs.send.bean.SkuBean
import com.zenvetia.calligraphy.ui.bbs.send.bean.SkuCategoryBean
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.NoneState
import com.zenvetia.calligraphy.utils.ValueResult
import com.zenvetia.core.ui.base.BaseRecyclerAdapter
import com.zenvetia.module.bbs.databinding.AdapterCourseNoteListBinding

class CourseNoteListAdapter(
    private val context: Context,
    private val viewModel: CourseNoteListViewModel
) : BaseRecyclerAdapter<CourseNoteListAdapter.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    /**
     * Starts empty, so the content count is 0 until submitNotes runs; the list is only ever
     * replaced whole, never changed in place.
     */
    private var notes: List<PostListViewObject> = ArrayList()

    /**
     * Corner radius for the cover picture: 3 dp converted to pixels through dimenScale.
     */
    private val spacing = DensityUtils.dimenScale.dpToPx(context, 3f).toInt()

    override fun getContentItemCount(): Int {
        return notes.size
    }

    override fun onCreateContentViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val binding = AdapterCourseNoteListBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindContentViewHolder(holder: ViewHolder?, position: Int) {
        // The holder parameter is nullable; when it is null, nothing is bound.
        holder?.bind(notes[position])
    }

    fun submitNotes(value: List<PostListViewObject>) {
        notes = value
        // There is no diffing, so every row is rebound on each submit; an empty list simply clears
        // the rows.
        notifyDataSetChanged()
    }

    inner class ViewHolder(private val binding: AdapterCourseNoteListBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(note: PostListViewObject) {
            binding.tvContent.text = note.content
            // 有图片时加载第一张图片，没有图片时隐藏
            val first = if (note.picUrls.isNullOrEmpty()) {
                NoneState
            } else {
                // The cover is set back to VISIBLE because a recycled holder may have been set to
                // GONE for an earlier note without pictures.
                binding.ivCover.visibility = View.VISIBLE
                // Only picUrls[0] is loaded, decoded as RGB_565 (2 bytes per pixel instead of 4
                // for ARGB_8888) and clipped with the spacing radius.
                val glide = Glide.with(binding.ivCover)
                    .load(note.picUrls[0])
                    .format(DecodeFormat.PREFER_RGB_565)
                    .transform(RoundedCorners(spacing))
                    .into(binding.ivCover)
                ValueResult(glide)
            }
            // NoneState hides the cover; a ValueResult wrapping the Glide load result has consume
            // called on it.
            when (first) {
                is NoneState -> {
                    binding.ivCover.visibility = View.GONE
                }

                is ValueResult<*> -> {
                    first.consume()
                }
            }

            val onEditClick = View.OnClickListener { view ->
                viewModel.editNote(note)
            }
            // Listeners are reassigned on every bind, so a recycled holder acts on its current
            // note rather than the previous one.
            binding.btnEdit.setOnClickListener(onEditClick)
            binding.tvEdit.setOnClickListener(onEditClick)

            // 详情条目点击
            val onDetailClick = View.OnClickListener { view ->
                context.startActivity(
                    PostDetailActivity.newIntent(
                        context = context,
                        postId = note.taskId
                    )
                )
            }
            // The picture and the text share one listener, and both pass the note's taskId as
            // postId.
            binding.ivCover.setOnClickListener(onDetailClick)
            binding.tvContent.setOnClickListener(onDetailClick)

            // Sku entries with a null taskTypeId become 0 and those with a null name become "", so
            // every SkuCategoryBean gets non-null values.
            binding.btnSend.setOnClickListener { view ->
                val skuBean = SkuBean(
                    skuType = note.skuType,
                    skuTypeName = note.skuName,
                    list = note.skuIdValueList.map { data ->
                        SkuCategoryBean(data.taskTypeId ?: 0, data.taskTypeName ?: "")
                    }
                )
                // saveFeature is true only when protectedFlag equals 1; any other value, for
                // example 0 or 2, gives false. Each picture URL becomes one ImageBean.
                val sendCache = SendCacheBean(
                    content = note.content,
                    imgList = note.picUrls.map { url -> ImageBean(url) },
                    title = note.title,
                    skuBean = skuBean,
                    saveFeature = note.protectedFlag == 1
                )
                // The taskId is passed alongside the rebuilt draft.
                context.startActivity(SendTopicActivity.createIntent(context, sendCache, note.taskId))
            }
        }
    }
}
