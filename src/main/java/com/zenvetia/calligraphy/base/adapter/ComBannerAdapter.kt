/*
 * Keeps its own copy of the URL list and creates a full-size, centre-cropped ImageView for each
 * banner page; Glide loads that page's URL into it.
 */
package com.zenvetia.calligraphy.base.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.base.banner.BannerV

/** Banner pages from a list of image URLs, one picture a page. */
class ComBannerAdapter : BannerV.BaseBannerAdapter<BannerV.ViewHolder>() {

    private val images = ArrayList<String>()

    fun setImageList(list: List<String>?) {
        images.clear()
        // Null leaves the list empty. Nothing is notified here, so the caller must call
        // notifyDataSetChanged for the banner to redraw.
        list?.let { images.addAll(it) }
    }

    override fun getItemCount() = images.size

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int) = BannerV.ViewHolder(
        ImageView(container.context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    )

    override fun onBindViewHolder(holder: BannerV.ViewHolder, position: Int) {
        val image = holder.itemView as ImageView
        // For a position past the end of the list, getOrNull gives Glide null instead of throwing.
        Glide.with(image).load(images.getOrNull(position)).into(image)
    }
}
