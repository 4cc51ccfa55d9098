/*
 * Supplies the two pager pages, CROP then ROTATE. The order of the tabs list sets both the page
 * order and the tab titles used by the activity's TabLayoutMediator.
 */
package com.zenvetia.calligraphy.ui.bbs.painting.frame

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class ImageCropTabAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    private val tabs = arrayListOf(ImageCropTab.CROP, ImageCropTab.ROTATE)

    override fun getItemCount(): Int {
        return tabs.size
    }

    override fun createFragment(position: Int): Fragment {
        // The when has no else branch, so every ImageCropTab value needs a case here.
        return when (tabs[position]) {
            ImageCropTab.CROP -> {
                ImageCropFragment()
            }

            ImageCropTab.ROTATE -> {
                ImageRotateFragment()
            }
        }
    }

    fun getTabTitle(position: Int): String {
        return tabs[position].title
    }
}
