/*
 * Shows a post feed with a header of psychology entry points added to it. The header gets its
 * skuId from a SortTabDataObject passed in arguments by newInstance.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import androidx.core.os.bundleOf
import com.zenvetia.calligraphy.ui.bbs.home.homeprime.HomePrimePostFragment
import com.zenvetia.calligraphy.ui.bbs.home.homeprime.SortTabDataObject
import com.zenvetia.calligraphy.utils.EventTracker

class PsychologyFragment: HomePrimePostFragment() {
    /**
     * Reads the object stored under "bundleDataExt" by newInstance. It is null if the fragment was
     * created without those arguments.
     */
    private val sortData by lazy {
        arguments?.getParcelable<SortTabDataObject?>("bundleDataExt")
    }

    override fun onResume() {
        super.onResume()
        EventTracker.track("nutritionpage", "discovery_nutritionpage")

        // headerView is null until initHook has run, so the safe calls make this refresh a no-op
        // before then.
        headerView?.adapter?.notifyDataSetChanged()
    }

    companion object PsychologyFragmentFactory {
        fun newInstance(sort: SortTabDataObject) = PsychologyFragment().apply {
            arguments = bundleOf("bundleDataExt" to sort)
        }
    }

    private var headerView: PsychologyHeaderView? = null

    override fun initHook() {
        super.initHook()

        headerView = PsychologyHeaderView(requireContext()).apply {
            // A missing sort object gives skuId 0.
            skuId = sortData?.skuId ?: 0
        }
        workerAdapter.addHeaderView(headerView!!)
    }
}
