/*
 * Binds each downloading row from one DownloadingVideoAndPdfEntity, reading video fields when
 * courseType is empty and file fields otherwise. A tap looks up the row's stored record: a
 * VodDownLoadMyEntity for a video, a DownloadCoursewareEntity for a file. It then hands that
 * record to the matching listener, or, when the row shows a check box, flips the selection and
 * writes it back to the record. setItems replaces the adapter's own copy of the list.
 */
package com.zenvetia.course.ui.vip.newcoursedownload.mydownloading

import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.download.VodDownloadDbUtil
import com.zenvetia.core.greendao.dao.DownloadCoursewareDaoUtil
import com.zenvetia.core.greendao.dao.DownloadCoursewareEntity
import com.zenvetia.core.greendao.dao.VodDownLoadMyEntity
import com.zenvetia.core.greendao.entity.DownloadingVideoAndPdfEntity
import com.zenvetia.course.databinding.ItemMyDownloadingBinding
import com.zenvetia.course.ui.Download.DownloadStateButton

/**
 * Rows of the downloading list: replay videos (no courseType) and files. A tap hands the stored
 * entity to the listeners (pause, resume, open); in edit mode it toggles the row's stored selection.
 */
class MyDownloadingItemAdapter : RecyclerView.Adapter<MyDownloadingItemAdapter.Holder>() {

    interface OnVodItemActionListener {
        fun onVodEntityAction(vodEntity: VodDownLoadMyEntity?)
    }

    interface CoursewareItemActionListener {
        fun onCoursewareEntityAction(coursewareEntity: DownloadCoursewareEntity?)
    }

    class Holder(val binding: ItemMyDownloadingBinding) : RecyclerView.ViewHolder(binding.root)

    private var items: List<DownloadingVideoAndPdfEntity> = emptyList()
    private var vodListener: OnVodItemActionListener? = null
    private var coursewareListener: CoursewareItemActionListener? = null

    fun setListeners(vodListener: OnVodItemActionListener, coursewareListener: CoursewareItemActionListener) {
        this.vodListener = vodListener
        this.coursewareListener = coursewareListener
    }

    fun setItems(items: ArrayList<DownloadingVideoAndPdfEntity>) {
        // Copies the list, but the entity objects inside are shared with the caller.
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemMyDownloadingBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val b = holder.binding
        val context = b.root.context
        val video = item.courseType.isNullOrEmpty()
        // Videos keep their status in nStatus and their size in videoSizes; files use status and
        // size.
        val status = if (video) item.nStatus else item.status
        val size = (if (video) item.videoSizes else item.size) ?: 0L
        // Videos use the stored percent. Files compute it from bytes done: endPos 250 of size 1000
        // gives 25. A size of 0 or unknown gives 0 rather than dividing by zero.
        val percent = if (video) item.nPercent ?: 0 else if (size > 0) ((item.endPos ?: 0L) * 100 / size).toInt() else 0
        b.tvDownloadingTitle.text = if (video) item.vodSubject else item.fileName
        // Status 4 (done) shows the size instead of a percent.
        b.tvDownloadingInfo.text = if (status == 4) Formatter.formatShortFileSize(context, size) else "$percent%"
        b.btnDownloadingState.state = DownloadStateButton.of(status)
        val select = item.isShowSelect ?: 0
        b.cbDownloadingSelect.visibility = if (select != 0) View.VISIBLE else View.GONE
        b.cbDownloadingSelect.isChecked = select == 2
        b.root.setOnClickListener {
            // Records are looked up at tap time, so the listener gets the current stored record,
            // which may be null.
            val vodDao = VodDownloadDbUtil(context)
            val coursewareDao = DownloadCoursewareDaoUtil(context)
            val vod = if (video) vodDao.getEntityByProviderAndDownloadId(item.liveProvider.orEmpty(), item.downLoadId.orEmpty()) else null
            val file = when {
                video -> null
                // Audio records are found by bundle id and other files by path, the same keys
                // downloadStatus uses.
                item.courseType == "audio" -> coursewareDao.getDownloadEntity(item.bundleId)
                else -> coursewareDao.getEntity(item.filePath)
            }
            // select is the value captured at bind, so the tap acts on what the row was showing.
            if (select == 0) {
                if (video) vodListener?.onVodEntityAction(vod) else coursewareListener?.onCoursewareEntityAction(file)
                return@setOnClickListener
            }
            // Flips between 1 and 2 on the row, then copies the value onto the stored record so
            // the choice survives a reload of the list.
            item.isShowSelect = if (select == 2) 1 else 2
            vod?.let { it.isShowSelect = item.isShowSelect; vodDao.upsertEntity(it) }
            file?.let { it.isShowSelect = item.isShowSelect; coursewareDao.updateEntity(it) }
            notifyItemChanged(holder.bindingAdapterPosition)
        }
    }
}
