package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter
import com.zenvetia.calligraphy.base.ItemClickListener
import com.zenvetia.calligraphy.base.IKeepEntity

/** A course of the hot / key course lists: [courseType] 5 and 2 are public courses, 3 a mall course. */
data class HotCourseBean(
    var id: Int? = null,
    var courseName: String? = null,
    var coverPic: String? = null,
    var courseType: Int? = null,
    var chainUrl: String? = null
) : IKeepEntity

/** The cells of a course grid: cover over name; a tap goes to the listener with its position. */
class HotCourseAdapter(context: Context? = null) : BaseNoHeadRecyclerAdapter<HotCourseBean, HotCourseAdapter.Holder>(context) {

    class Holder(val cover: ImageView, val name: TextView, root: LinearLayout) : RecyclerView.ViewHolder(root)

    fun setOnItemClickListener(listener: ItemClickListener) = setListener(listener)

    override fun replaceAll(list: List<HotCourseBean>?) {
        super.replaceAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        val size = (96 * context.resources.displayMetrics.density).toInt()
        val cover = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        val name = TextView(context).apply { textSize = 13f; setTextColor(Color.parseColor("#333333")); maxLines = 2 }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(cover, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size * 2 / 3))
            addView(name)
        }
        return Holder(cover, name, root)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.name.text = item.courseName
        Glide.with(holder.cover).load(item.coverPic).into(holder.cover)
        holder.itemView.setOnClickListener { listener?.onItemClick(it, holder.bindingAdapterPosition) }
    }
}
