/*
 * Reuses the prime post list fragment and adds a painting header above its posts.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.os.Bundle
import com.zenvetia.calligraphy.ui.bbs.home.homeprime.HomePrimePostFragment
import com.zenvetia.calligraphy.ui.bbs.home.homeprime.SortTabDataObject

/**
 * 绘画界面的Fragment
 */
class PaintingFragment : HomePrimePostFragment() {

    companion object {
        /**
         * The sort tab goes into the arguments under "bundleDataExt", so it is kept when the
         * fragment is recreated.
         */
        fun newInstance(sort: SortTabDataObject): PaintingFragment {
            val args = Bundle()
            args.putParcelable("bundleDataExt", sort)
            val fragment = PaintingFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initHook() {
        super.initHook()
        // The parent hook runs first, and then the header is built with the attached context.
        workerAdapter.addHeader(PaintingHeader(requireContext()))
    }

    override fun onResume() {
        super.onResume()

    }
}
