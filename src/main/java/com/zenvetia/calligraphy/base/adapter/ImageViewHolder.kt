package com.zenvetia.calligraphy.base.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/** A list row that shows one image at the list's full width, its height following the image. */
class ImageViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView) {

    fun bind(url: String?) {
        Glide.with(imageView).load(url).into(imageView)
    }

    companion object {
        fun createViewHolder(context: Context): ImageViewHolder = ImageViewHolder(ImageView(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_CENTER
        })
    }
}
