/*
 * Builds the find screen's tab pager from navigation tabs fetched from the server. Four SKU ids
 * get their own page fragment, and every other SKU gets the general post feed. loadTabs runs once
 * the view exists, stores the tabs and only then attaches PageAdapter, which reads the shared tabs
 * list for count, titles and pages. scrollToSku may be called before the tabs arrive: the SKU is
 * parked in pendingSkuId and applied after a successful load. A failed or empty load shows
 * tvRetry, which runs loadTabs again.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zenvetia.dailystudy.HomeTabFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.lifecycleScope
import app.api.CourseApi
import com.zenvetia.appblogic.databinding.FragmentFindBinding
import com.zenvetia.calligraphy.ui.bbs.home.homeprime.HomePrimePostFragment
import com.zenvetia.calligraphy.ui.bbs.home.homeprime.SortTabDataObject
import kotlinx.coroutines.launch
import network.ApiServiceFactory
import org.json.JSONObject

/**
 * The FIND tab: one page per navigation tab (SKU), Zhouyi, painting, psychology and nutrition with
 * their own headers, any other SKU as the plain post feed.
 */
class FindFragment : HomeTabFragment() {

    companion object {
        /**
         * SKU ids that PageAdapter.getItem maps to their own fragments; any other id falls back to
         * HomePrimePostFragment.
         */
        const val SKU_PSYCHOLOGY = 12
        const val SKU_PAINTING = 15
        const val SKU_ZHOUYI = 21
        const val SKU_NUTRITION = 24

        fun newInstance() = FindFragment()
    }

    private lateinit var binding: FragmentFindBinding
    /**
     * Stays empty until a non-empty load. PageAdapter reads this list directly, so it must be
     * assigned before the adapter is set.
     */
    private var tabs: List<SortTabDataObject> = emptyList()

    /** A SKU asked for before the tabs arrived. */
    private var pendingSkuId = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFindBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.tvRetry.setOnClickListener { loadTabs() }
        loadTabs()
    }

    /** Shows the page of [skuId], at once or as soon as the tabs are loaded. */
    fun scrollToSku(skuId: Int) {
        // indexOfFirst gives -1 while tabs is empty or lacks the SKU, so the id is stored instead;
        // with tabs for SKUs 21, 15, 24, a call with 24 selects page 2 at once.
        val index = tabs.indexOfFirst { it.skuId == skuId }
        if (index >= 0) binding.viewPager.currentItem = index else pendingSkuId = skuId
    }

    private fun loadTabs() {
        binding.tvRetry.visibility = View.GONE
        // The view lifecycle scope cancels the load if the view is destroyed, so binding is not
        // touched after that.
        viewLifecycleOwner.lifecycleScope.launch {
            val list = try {
                ApiServiceFactory.create(CourseApi::class.java).getNavigationTabs(JSONObject())
                    .takeIf { it.isSuccess }?.data
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (list.isNullOrEmpty()) {
                binding.tvRetry.visibility = View.VISIBLE
                return@launch
            }
            tabs = list
            binding.viewPager.adapter = PageAdapter(childFragmentManager)
            // also passes the stored id and clears the field before the call, so the call can
            // select the page now that tabs is filled; if the loaded tabs lack that SKU,
            // scrollToSku stores it again.
            if (pendingSkuId != -1) scrollToSku(pendingSkuId.also { pendingSkuId = -1 })
        }
    }

    private inner class PageAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount() = tabs.size

        override fun getPageTitle(position: Int) = tabs[position].skuName

        override fun getItem(position: Int): Fragment {
            val tab = tabs[position]
            return when (tab.skuId) {
                SKU_ZHOUYI -> ZhouYiFragment.newInstance(tab)
                SKU_PAINTING -> PaintingFragment.newInstance(tab)
                SKU_PSYCHOLOGY -> PsychologyFragment.newInstance(tab)
                SKU_NUTRITION -> NutritionFragment.newInstance(tab)
                else -> HomePrimePostFragment.newInstance(tab)
            }
        }
    }
}
