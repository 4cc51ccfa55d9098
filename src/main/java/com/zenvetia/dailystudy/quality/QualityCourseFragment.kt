/*
 * Shows a pager of course SKU pages in a home tab, with a tag indicator above it. Once the view is
 * created, setupViewPager installs the adapter, asks the activity-scoped view model to load
 * configs and observes the list. Each non-null list sets the indicator's visibility, goes to the
 * adapter and rebinds the indicator to the pager. Tapping a tag stores that config in the cache,
 * and a page event is tracked on every resume.
 */
package com.zenvetia.dailystudy.quality

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import viewbinding.ViewBindingDelegate
import cache.CacheStore
import com.zenvetia.appblogic.databinding.QualityCourseFragmentBinding
import com.zenvetia.calligraphy.customtab.QualitySkuConfigEntity
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseViewModel
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.dailystudy.HomeTabFragment
import app.util.StorageKeys
import com.zenvetia.appttstudy.R
import skutab.OnSkuTagClickListener
import skutab.SkuIndicatorHelper

class QualityCourseFragment : HomeTabFragment(R.layout.quality_course_fragment) {
    private val viewBindingDelegate = ViewBindingDelegate(QualityCourseFragmentBinding::class.java, this)
    private val viewBinding by viewBindingDelegate

    // Shared with the hosting activity
    val qualityCourseViewModel: QualityCourseViewModel by lazy {
        ViewModelProvider(requireActivity()).get(QualityCourseViewModel::class.java)
    }

    private val advertiseViewModel by viewModels<AdvertiseViewModel>()
    private var adapter: QualitySkuVpAdapter? = null

    private fun setupViewPager() {
        adapter = QualitySkuVpAdapter(childFragmentManager)
        viewBinding.viewPager.adapter = adapter
        // Pages within three positions of the current one stay loaded instead of being rebuilt
        // when swiped back to.
        viewBinding.viewPager.offscreenPageLimit = 3
        qualityCourseViewModel.loadSkuConfigs()
        // Observing with viewLifecycleOwner ties the observer to the view, so it is dropped when
        // the view is destroyed.
        qualityCourseViewModel.getSkuConfigList().observe(viewLifecycleOwner) { skuList ->
            skuList?.let {
                showSkuConfigs(it)
            }
        }
    }

    private fun showSkuConfigs(skuList: List<QualitySkuConfigEntity>) {
        // With zero or one config there is nothing to switch between, so only the pager shows.
        if (skuList.size <= 1) {
            viewBinding.indicator.visibility = View.GONE
        } else {
            viewBinding.indicator.visibility = View.VISIBLE
        }
        adapter?.setSkuList(skuList)
        // The indicator is rebound on every emitted list, not only the first.
        SkuIndicatorHelper.bind(requireContext(), viewBinding.indicator, viewBinding.viewPager, skuList, object :
            OnSkuTagClickListener {
            override fun onTagClick(tag: QualitySkuConfigEntity) {
                // The tapped config is saved under LEARN_LABEL_SKU.
                CacheStore.putObject(StorageKeys.LEARN_LABEL_SKU, tag)
            }
        })
    }

    fun hideTitle(){
        // The coroutine waits until the fragment is resumed, so callers may invoke this before the
        // view is shown.
        lifecycleScope.launchWhenResumed {
            viewBinding.titleName.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        EventTracker.trackPageEvent("course_center_page", "course_center_page")
    }

    companion object {
        fun newInstance(): QualityCourseFragment {
            return QualityCourseFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here because setup needs the binding and viewLifecycleOwner, which exist only once
        // the view is created.
        setupViewPager()
    }
}
