/*
 * Binds a mixed list. A List element is the running-downloads row and shows their count. Each
 * DownloadSubjectEntity is a subject folder with its count and total size. A folder's isShowSelect
 * drives its row: 0 hides the check box and a tap opens the folder through the listener, while 1
 * (unchecked) and 2 (checked) make a tap flip between them on the entity itself and rebind the
 * row.
 */
package com.zenvetia.course.ui.vip.newcoursedownload.mydownload

import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appttstudy.R
import com.zenvetia.core.greendao.entity.DownloadSubjectEntity
import com.zenvetia.course.databinding.ItemMyDownloadBinding

/**
 * The rows of "my downloads": the running downloads (a list, opened as subject -1) and the subject
 * folders; a folder in edit mode toggles its selection instead of opening.
 */
class MyDownloadItemAdapter : RecyclerView.Adapter<MyDownloadItemAdapter.Holder>() {

    interface OnItemClickListener {
        fun onItemClick(subjectId: Int?, subjectName: String?)
    }

    class Holder(val binding: ItemMyDownloadBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Holds either Lists or DownloadSubjectEntity objects; an element of any other type has
     * nothing bound.
     */
    private val items = ArrayList<Any>()
    private var listener: OnItemClickListener? = null

    fun setData(data: ArrayList<Any>) {
        items.clear()
        // Keeps the caller's subject objects rather than copies, so selection flips made here are
        // visible to whoever built the list.
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemMyDownloadBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val b = holder.binding
        val context = b.root.context
        when (val item = items[position]) {
            is DownloadSubjectEntity -> {
                b.tvMyDownloadTitle.text = item.subjectName
                // fileAllSize is in bytes and is shown as a short size with a unit, such as MB.
                b.tvMyDownloadInfo.text = context.getString(R.string.course_download_count, item.downloadNum,
                    Formatter.formatShortFileSize(context, item.fileAllSize))
                b.cbMyDownloadSelect.visibility = if (item.isShowSelect != 0) View.VISIBLE else View.GONE
                b.cbMyDownloadSelect.isChecked = item.isShowSelect == 2
                b.root.setOnClickListener {
                    if (item.isShowSelect != 0) {
                        // Flips only between 1 and 2, on the shared entity; the view model's
                        // selected count picks this up at its next publish.
                        item.isShowSelect = if (item.isShowSelect == 2) 1 else 2
                        // bindingAdapterPosition is read at tap time, because the position passed
                        // at bind may be out of date.
                        notifyItemChanged(holder.bindingAdapterPosition)
                    } else {
                        listener?.onItemClick(item.subjectId, item.subjectName)
                    }
                }
            }
            is List<*> -> {
                b.tvMyDownloadTitle.setText(R.string.course_downloading1)
                b.tvMyDownloadInfo.text = context.getString(R.string.course_downloading_count, item.size)
                b.cbMyDownloadSelect.visibility = View.GONE
                // -1 with an empty name tells the listener this is the running-downloads row
                // rather than a subject.
                b.root.setOnClickListener { listener?.onItemClick(-1, "") }
            }
        }
    }
}
