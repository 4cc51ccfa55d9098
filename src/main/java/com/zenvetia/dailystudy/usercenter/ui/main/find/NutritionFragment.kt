/*
 * Extends HomePrimePostFragment by adding a NutritionHeaderView as a header of the inherited
 * workerAdapter. The SortTabDataObject given to newInstance is stored in the arguments under
 * bundleDataExt and supplies the header's skuId.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.os.Bundle
import com.zenvetia.calligraphy.ui.bbs.home.homeprime.HomePrimePostFragment
import com.zenvetia.calligraphy.ui.bbs.home.homeprime.SortTabDataObject
import com.zenvetia.calligraphy.utils.EventTracker

class NutritionFragment : HomePrimePostFragment() {

    companion object Factory {
        fun newInstance(sort: SortTabDataObject): NutritionFragment {
            val args = Bundle()
            args.putParcelable("bundleDataExt", sort)
            return NutritionFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * The property is lazy so the arguments are read on first use; it is null when no data was
     * passed.
     */
    private val sortTabData: SortTabDataObject? by lazy {
        arguments?.getParcelable("bundleDataExt")
    }
    private var headerView: NutritionHeaderView? = null


    override fun onResume() {
        super.onResume()
        EventTracker.track("nutritionpage", "discovery_nutritionpage")
        // Rebinds the header grid each time the fragment resumes, so the tip markers pick up
        // UserManager flags changed in the screens it opened.
        headerView?.adapter?.notifyDataSetChanged()
    }

    override fun initHook() {
        super.initHook()
        val view = NutritionHeaderView(requireContext())
        headerView = view
        // Without sort data, skuId is 0.
        view.skuId = sortTabData?.skuId ?: 0
        workerAdapter.addHeaderView(headerView!!)
    }
}
