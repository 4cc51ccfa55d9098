/*
 * Shows a list of image URLs as full-screen pages that snap one at a time, opening on a requested
 * page. A tap on any image closes the screen. newIntent builds the launch intent and drops null
 * entries, so the requested position is shifted to match the list that remains.
 */
package com.zenvetia.core.ui.gallery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView

/** Pages through images (course material pictures), starting at the given one. */
class ImageGalleryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty pager rather than a crash.
        val urls = intent.getStringArrayListExtra("imageList").orEmpty()
        val pager = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@ImageGalleryActivity, RecyclerView.HORIZONTAL, false)
            // The snap helper settles each fling on a single page.
            PagerSnapHelper().attachToRecyclerView(this)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = urls.size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(SimpleDraweeView(parent.context).apply {
                        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        setOnClickListener { finish() }
                    }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    (holder.itemView as SimpleDraweeView).setImageURI(urls[position])
                }
            }
        }
        setContentView(pager)
        // The scroll is requested after the pager is attached as content, so it opens on the given
        // page.
        pager.scrollToPosition(intent.getIntExtra("position", 0))
    }

    companion object {
        /**
         * Each null before the position moves the position back by one. For images [a, null, b, c]
         * and position 2, the index becomes 2 - 1 = 1, which points at b.
         */
        fun newIntent(context: Context, images: ArrayList<String?>, position: Int): Intent =
            Intent(context, ImageGalleryActivity::class.java)
                .putStringArrayListExtra("imageList", ArrayList(images.filterNotNull()))
                .putExtra("position", position - images.take(position).count { it == null })
    }
}
