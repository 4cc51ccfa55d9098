package com.zenvetia.calligraphy.base.adapter

import android.view.ViewGroup
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter

/** Images (by URL) one below the other, each at full width. */
class FullImageAdapter : BaseNoHeadRecyclerAdapter<String?, ImageViewHolder>() {

    /** Replaces the images; null leaves none. */
    fun setImages(images: List<String?>?) = replaceAll(images ?: emptyList())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder =
        ImageViewHolder.createViewHolder(parent.context)

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) = holder.bind(getItem(position))
}
