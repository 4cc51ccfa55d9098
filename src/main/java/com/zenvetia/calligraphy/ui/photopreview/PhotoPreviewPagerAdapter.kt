/*
 * Feeds a ViewPager with one PhotoPageFragment per ImageBean, passing each picture's validPath as
 * a fragment argument. items is the same list object given to the constructor, so the caller and
 * the adapter see the same removals.
 */
package com.zenvetia.calligraphy.ui.photopreview

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean

/** The pictures of the photo preview, one page each; [removeItem] takes one out. */
@Suppress("DEPRECATION")
class PhotoPreviewPagerAdapter(fm: FragmentManager, list: MutableList<ImageBean>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    val items: MutableList<ImageBean> = list

    fun removeItem(position: Int) {
        // Out-of-range positions are ignored; the pager shows the change only after
        // notifyDataSetChanged.
        if (position in items.indices) items.removeAt(position)
    }

    override fun getCount() = items.size

    override fun getItem(position: Int): Fragment = PhotoPageFragment().apply {
        arguments = Bundle().apply { putString("path", items[position].validPath) }
    }

    /**
     * Every page is reported as gone, so notifyDataSetChanged rebuilds all fragments and a removed
     * picture's page does not stay on screen.
     */
    override fun getItemPosition(`object`: Any) = POSITION_NONE

    /** One picture, fitted to the screen. */
    class PhotoPageFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            ImageView(requireContext()).apply {
                setBackgroundColor(Color.BLACK)
                scaleType = ImageView.ScaleType.FIT_CENTER
                Glide.with(this).load(arguments?.getString("path")).into(this)
            }
    }
}
