/*
 * Shows a list of chapter entries, each with its time as formatted text and a thumbnail image, and
 * highlights at most one row as the selected one. A tap on a row asks the presenter to seek to
 * that entry's time. It then marks the row as selected, which rebinds every row. Finally it
 * reports a click event that carries teacherUnitId.
 */
package com.zenvetia.course.ui.video.newVideo.anchor

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.course.databinding.ItemPointVideoPositionBinding
import com.zenvetia.course.entity.TkChapterEntity
import app.util.EventReporter
import app.util.getDrawableCompat
import com.zenvetia.appttstudy.R
import ub.PointVideoPresenter
import yb.TimeFormatUtils

/**
 * 短视频回看列表adapter
 */
class PointVideoPositionAdapter(context: Context, dataList: List<TkChapterEntity>, presenter: PointVideoPresenter, teacherUnitId: Long) : RecyclerView.Adapter<PointVideoPositionAdapter.PointVideoPositionViewHolder>() {

    private val context: Context
    private var inflater: LayoutInflater
    private var dataList: List<TkChapterEntity>
    /**
     * -1 matches no row, so no row is highlighted until setSelectedPosition is called.
     */
    private var selectedPosition = -1
    private var presenter: PointVideoPresenter
    private var teacherUnitId: Long

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointVideoPositionViewHolder {
        return PointVideoPositionViewHolder(parent)
    }

    override fun onBindViewHolder(holder: PointVideoPositionViewHolder, position: Int) {
        // The adapter passes itself in so that the row's click handler can move the selection.
        holder.bind(dataList[position],position,selectedPosition == position,context,presenter,this,teacherUnitId)

    }

    /**
     * Called from a row tap and from the dialog, so the highlight can be moved from outside as
     * well as from inside.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Rebinding every row clears the old highlight and sets the new one in one pass.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * 列表项ViewHolder
     */
    class PointVideoPositionViewHolder : RecyclerView.ViewHolder {
        private val binding: ItemPointVideoPositionBinding

        /**
         * The inflated view is not attached to the parent, because RecyclerView attaches item
         * views itself.
         */
        constructor(parent: ViewGroup) : this(parent, ItemPointVideoPositionBinding.inflate(LayoutInflater.from(parent.context), parent, false)) {}
        constructor(parent: ViewGroup, mViewBinding: ItemPointVideoPositionBinding) : super(mViewBinding.root) {
            this.binding = mViewBinding
        }

         fun bind(data: TkChapterEntity, position: Int, isCurrentPosition: Boolean, context: Context, presenter: PointVideoPresenter, adapter: PointVideoPositionAdapter, teacherUnitId: Long) {
            val time = data.time
            // The time string is parsed as seconds, and a null time becomes 0. For example, "75.6"
            // becomes 75.6f, and 75 is passed on. A string that is not a number makes toFloat
            // throw.
            val timeInt = time?.toFloat() ?: 0f
             binding.itemPointVideoPositionTime.text = TimeFormatUtils.formatSeconds(timeInt.toInt())
             if (isCurrentPosition) {
                binding.itemPointVideoPositionTimeLayout.background = context.getDrawableCompat(R.drawable.point_video_position_bg_select)
            } else {
                binding.itemPointVideoPositionTimeLayout.background = context.getDrawableCompat(R.drawable.point_video_position_bg_unselect)
            }
             binding.itemPointVideoPositionImage.setImageURI(data.thumb)
             // The position is the one captured at bind time; it stays current because every
             // selection change rebinds all rows.
             binding.itemPointVideoPositionLayout.setOnClickListener {
                 // A null time is passed to seekTo as an empty string.
                 presenter.seekTo(data.time ?: "")
                 adapter.setSelectedPosition(position)
                // Any failure while reporting is swallowed, so it cannot undo the seek or the new
                // selection that has already happened.
                try {
                    EventReporter.reportActionDetail("click_chapter", "short_replay_page", "id", teacherUnitId.toString())
                } catch (e: Throwable ) {
                }
            }
        }
    }

    init {
        this.context = context
        inflater = LayoutInflater.from(context)
        this.dataList = dataList
        this.presenter = presenter
        this.teacherUnitId = teacherUnitId
    }
}
