package com.zenvetia.dailystudy.learn.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.zenvetia.dailystudy.HomeTabFragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.customtab.MagicIndicator
import com.zenvetia.dailystudy.learn.adapter.LearnMainVpAdapter
import kotlinx.coroutines.launch
import learn.api.StudyApi
import network.ApiServiceFactory
import com.zenvetia.appttstudy.R

/**
 * The LEARN tab (and the "my courses" page): today's courses, the formal course packages when the
 * user holds one, the trial courses when the user signed up for one, and the public classes.
 */
class LearnFragment : HomeTabFragment() {

    private lateinit var indicator: MagicIndicator
    private lateinit var viewPager: ViewPager
    private lateinit var adapter: LearnMainVpAdapter
    /** A page asked for before the tabs were loaded: the learn type (2 trial, 3 public) and SKU. */
    private var pendingType = -1
    private var pendingSku = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        indicator = MagicIndicator(inflater.context)
        viewPager = ViewPager(inflater.context).apply { id = View.generateViewId() }
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(indicator, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(viewPager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = LearnMainVpAdapter(childFragmentManager, arrayListOf())
        viewPager.adapter = adapter
        loadTabs()
    }

    private fun loadTabs() {
        viewLifecycleOwner.lifecycleScope.launch {
            val api = ApiServiceFactory.create(StudyApi::class.java)
            val hasFormal = try {
                !api.getFormalClasses(JsonObject()).data?.formalClasses?.validOrderList.isNullOrEmpty()
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            val hasTrial = try {
                !api.getTrailClassList().data.isNullOrEmpty()
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            val tabs = arrayListOf(getString(R.string.today_txt) to 0)
            if (hasFormal) tabs += getString(R.string.formal_txt) to 1
            if (hasTrial) tabs += getString(R.string.trail_text) to 2
            tabs += getString(R.string.public_text) to 3
            adapter.setMainTabs(tabs)
            adapter.notifyDataSetChanged()
            indicator.bind(viewPager, tabs.map { it.first })
            if (pendingType != -1) showLiveList(pendingType, pendingSku)
        }
    }

    /** The page to show first, as the "my courses" page passes it (the learn type and SKU). */
    fun setBundleData(type: Int, skuId: Int) {
        if (type != -1) showLiveList(type, skuId)
    }

    /** Shows the trial courses (learnType 2) or the public classes (learnType 3). */
    fun showLiveList(learnType: Int, skuId: Int) {
        val id = if (learnType == 2) 2 else 3
        val index = if (::adapter.isInitialized) adapter.mMainTabs.indexOfFirst { it.second == id } else -1
        if (index < 0) {
            pendingType = learnType
            pendingSku = skuId
            return
        }
        pendingType = -1
        viewPager.currentItem = index
        (adapter.currentFragment as? PublicClassFragmentNew)?.takeIf { skuId != -1 }?.setDefaultClass(skuId)
    }

    /** Shows the courses of [skuId]: the trial courses when the user has them, else the public classes. */
    fun switchToTab(skuId: Int) {
        val hasTrial = ::adapter.isInitialized && adapter.mMainTabs.any { it.second == 2 }
        showLiveList(if (hasTrial) 2 else 3, skuId)
    }

    companion object {
        fun newInstance() = LearnFragment()
    }
}
