/*
 * Hosts a tabbed screen of video categories. The view model loads the tab list, and its LiveData
 * feeds GXVideoTabAdapter, which backs a ViewPager2. TabLayoutMediator takes each tab's text from
 * the adapter's category, and every tab selection is sent to the event tracker.
 */
package com.zenvetia.dailystudy.gxvideo

import android.os.Bundle
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zenvetia.appblogic.databinding.ActivityGxvideoListBinding
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.utils.EventTracker

@Route(path = "/app/GXVideoListActivity")
class GXVideoListActivity : BaseActivity() {
    lateinit var binding: ActivityGxvideoListBinding

    val viewModel by viewModels<GXVideoViewModel>()

    val tabAdapter: GXVideoTabAdapter by lazy {
        GXVideoTabAdapter(this)
    }


    private fun initViews() {
        binding.viewPager.adapter = tabAdapter
        // The mediator relabels tabs from getCategoryAt whenever the adapter reports changes, so
        // the titles follow the notifyDataSetChanged call below.
        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager
        ) { tab, position -> tab.text = tabAdapter.getCategoryAt(position) }.attach()
        // The observer is tied to this activity's lifecycle, and a null list is ignored, keeping
        // the previous tabs.
        viewModel.getVideoTabs().observe(this) {
            it?.let {
                tabAdapter.setTabs(it)
                tabAdapter.notifyDataSetChanged()
                // Setting the limit to the tab count lets ViewPager2 keep every page alive instead
                // of recreating fragments on each switch.
                binding.viewPager.offscreenPageLimit = it.size
            }
        }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                EventTracker.track("qqx17", "video_list_page", arrayOf(tab?.text.toString()))
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
        // The load runs only after the observer and mediator are set up, and its result reaches
        // the pager through the observer above.
        viewModel.loadVideoTabs()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be assigned here, before initViews, because that method reads the
        // lateinit field.
        binding = ActivityGxvideoListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle("精选干货视频")
        initViews()
    }
}
