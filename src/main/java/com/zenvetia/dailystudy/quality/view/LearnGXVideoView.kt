/*
 * Holds a tabbed video list. Each tab's tag carries that tab's videos, and selecting a tab
 * replaces the GXVideoListAdapter contents with them. The view starts hidden and stays so until
 * something sets its root visible.
 */
package com.zenvetia.dailystudy.quality.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.google.android.material.tabs.TabLayout
import com.zenvetia.appblogic.databinding.LearnGxvideoViewBinding
import com.zenvetia.calligraphy.utils.getLayoutInflate
import com.zenvetia.dailystudy.gxvideo.GXVideoListAdapter

class LearnGXVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val binding =
        LearnGxvideoViewBinding.inflate(context.getLayoutInflate(), this, true)
    var adapter = GXVideoListAdapter()

    init {
        binding.root.isVisible = false
        binding.videoList.adapter = adapter
        binding.videoTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val list = tab?.tag
                // A tag that is not a list is ignored, and elements that are not VideoListItem are
                // dropped, so such a tab leaves the current videos in place.
                if (list is List<*>) {
                    adapter.replaceAll(list.filterIsInstance<com.zenvetia.dailystudy.gxvideo.VideoListItem>())
                    adapter.notifyDataSetChanged()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
    }

    /**
     * Returns 0 until tabs have been added, which lets callers tell whether there is anything to
     * show.
     */
    fun getTabSize(): Int {
        return binding.videoTabs.tabCount
    }

}
