/*
 * newIntent passes picture URLs and a start index through the intent. onCreate builds a ViewPager
 * in code whose adapter makes one ImageView per page, loads its URL with Glide, and removes the
 * view when the pager drops that page.
 */
package com.zenvetia.calligraphy.ui.photopreview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean

/** Full-screen pictures at their original size, paged, starting at the given one; a tap closes it. */
class PhotoPreviewOriginActivity : AppCompatActivity() {

    companion object {
        fun newIntent(context: Context, images: ArrayList<ImageBean>, index: Int, canSave: Boolean, canDelete: Boolean): Intent =
            Intent(context, PhotoPreviewOriginActivity::class.java)
                .putStringArrayListExtra("urls", ArrayList(images.map { it.url.orEmpty() }))
                .putExtra("index", index)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val urls = intent.getStringArrayListExtra("urls").orEmpty()
        val pager = ViewPager(this)
        pager.setBackgroundColor(android.graphics.Color.BLACK)
        setContentView(pager)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = urls.size
            // instantiateItem returns the view itself as the page key, so an identity check
            // matches them.
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(container.context).apply { setOnClickListener { finish() } }
                Glide.with(image).load(urls[position]).into(image)
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        // Set after the adapter, because ViewPager ignores the current item while it has no pages.
        // An index past the end lands on the last page.
        pager.currentItem = intent.getIntExtra("index", 0)
    }
}
