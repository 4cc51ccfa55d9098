/*
 * Shows feedback options as checkable cells and reports the full set of checked items to the
 * listener after each tap. The checked state lives on each entity, so getCheckedItems reads it
 * back from the adapter's items. The orientation flag picks the holder class for every cell.
 */
package com.zenvetia.course.ui.video.newVideo.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.core.greendao.entity.FeedbacEntity
import com.zenvetia.core.ui.BaseNoHeadRecyclerAdapter
import com.zenvetia.appttstudy.R

class VideoFeedbackNewAdapter(mContext: Context, private var isPortrait: Boolean, private val selectionListener: ((List<FeedbacEntity>) -> Unit)?) : BaseNoHeadRecyclerAdapter<FeedbacEntity, VideoFeedbackNewAdapter.FeedbackViewHolder>(mContext) {

    fun getCheckedItems(): List<FeedbacEntity> = getItems().filter { it.isChecked }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackViewHolder {
        return when {
            isPortrait -> FeedbackViewHolder(parent)
            else -> FeedbackViewLandHolder(parent)
        }
    }

    /**
     * The click handler looks up the item by the position captured at bind time and toggles it. It
     * copies the new state to the view when the view is a CheckedTextView, then passes all checked
     * items to the listener.
     */
    override fun onBindViewHolder(holder: FeedbackViewHolder, position: Int) {
        holder.bind(getItem(position))
        holder.itemView.setOnClickListener { view ->
            val item = getItem(position)
            item.toggle()
            (view as? CheckedTextView)?.isChecked = item.isChecked
            selectionListener?.invoke(getCheckedItems())
        }
    }

    /**
     * Inflates the option layout without attaching it. bind sets the text and checked state only
     * for a non-null entity and a CheckedTextView root.
     */
    open class FeedbackViewHolder(itemView: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(itemView.context).inflate(R.layout.video_feedback_options_item, itemView, false)) {
        open fun bind(entity: FeedbacEntity?) {
            if (entity != null) {
                (itemView as? CheckedTextView)?.text = entity.detail
                (itemView as? CheckedTextView)?.isChecked = entity.isChecked
            }
        }
    }

    class FeedbackViewLandHolder(itemView: ViewGroup) : FeedbackViewHolder(itemView) {
        override fun bind(entity: FeedbacEntity?) {
            // Base binding runs first; the landscape text colour and background then override it.
            super.bind(entity)
            val v = itemView as? CheckedTextView ?: return
            v.setTextColor(ContextCompat.getColorStateList(v.context, R.color.video_dialog_feedback_p_text))
            v.setBackgroundResource(R.drawable.video_feedback_dialog_l_normal)
        }
    }
}
