/*
 * Binds course items to rows with a title, a type label and a state button. Taps on the button go
 * to the listener with the item and the row's top offset. The state is read from the download
 * databases by downloadStatus on every bind, so a changed state shows only when the row is
 * rebound, for example by setList.
 */
package com.zenvetia.course.ui.vip.newcoursedownload

import android.content.Context
import android.view.LayoutInflater
import app.download.VodDownloadDbUtil
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appttstudy.R
import com.zenvetia.core.greendao.dao.DownloadCoursewareDaoUtil
import com.zenvetia.core.greendao.entity.CoursewareEntity
import com.zenvetia.course.databinding.ItemDownloadCourseBinding
import com.zenvetia.course.ui.Download.DownloadStateButton

/** The items of a course to download; each row shows its stored download state, read at each bind. */
class DownloadItemAdapter : RecyclerView.Adapter<DownloadItemAdapter.Holder>() {

    interface OnDownloadClickListener {
        fun onDownloadClick(coursewareEntity: CoursewareEntity, topMargin: Int)
    }

    class Holder(val binding: ItemDownloadCourseBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * A separate list, so later changes to the list passed to setList do not reach the adapter.
     */
    private val items = ArrayList<CoursewareEntity>()
    private var listener: OnDownloadClickListener? = null

    fun setList(list: ArrayList<CoursewareEntity>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnDownloadClickListener(listener: OnDownloadClickListener?) {
        this.listener = listener
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemDownloadCourseBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val b = holder.binding
        // Falls back to the course name when the item has no file name.
        b.tvDownloadTitle.text = item.fileName ?: item.courseName
        // Any type other than the three named, such as "packagedatum", is labelled as other.
        b.tvDownloadType.setText(when (item.type) {
            "video" -> R.string.course_video
            "audio" -> R.string.course_audio
            "courseware" -> R.string.course_data_txt
            else -> R.string.course_other
        })
        // downloadStatus looks in a different store per type: videos by provider and webcast id,
        // audio by bundle id, and the rest by file path. So two audio items with the same bundle
        // id show the same state.
        b.btnDownloadState.state = DownloadStateButton.of(item.downloadStatus(b.root.context))
        // itemView.top is read at tap time, so it is the row's offset at the moment of the click.
        b.btnDownloadState.setOnClickListener { listener?.onDownloadClick(item, holder.itemView.top) }
    }
}

/** The stored status of an item: 1 waiting, 2 paused, 3 downloading, 4 done, 5 failed; null when never started. */
fun CoursewareEntity.downloadStatus(context: Context): Int? = when (type) {
    "video" -> VodDownloadDbUtil(context).getEntityByProviderAndDownloadId(liveProvider.orEmpty(), playWebcastId.orEmpty())?.nStatus
    "audio" -> DownloadCoursewareDaoUtil(context).getDownloadEntity(bundleId)?.status
    else -> DownloadCoursewareDaoUtil(context).getEntity(filePath)?.status
}
