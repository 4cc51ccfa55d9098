package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.os.Bundle
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.ui.bbs.home.homeprime.HomePrimePostFragment
import com.zenvetia.calligraphy.ui.bbs.home.homeprime.SortTabDataObject
import com.zenvetia.calligraphy.ui.bbs.page.PageViewModel

/**
 * Description: 周易专用
 */
class ZhouYiFragment : HomePrimePostFragment() {
    /**
     * Created only in initTopicHeader when AppConfig2.isZhouyiApp() is true, and null otherwise.
     */
    private var oneForOneHeader: OneForOneHeader? = null
    /**
     * Built under the same condition as oneForOneHeader. onPageViewModel refreshes it each time a
     * view model arrives, and skips it while it is null.
     */
    private var recoVideoHeader: RecoGXVideoHeader? = null

    companion object {
        /**
         * Stores the tab under "bundleDataExt", the same key sortTabData reads, so the two must
         * change together.
         */
        fun newInstance(sort: SortTabDataObject): ZhouYiFragment {
            val bundle = Bundle()
            bundle.putParcelable("bundleDataExt", sort)
            val fragment = ZhouYiFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var zhouYiHeader: ZhouYiHeaderView? = null
    private var artHeader: ArtHeaderView? = null

    /**
     * Read once, on first access. It is null when the fragment was built without newInstance or
     * without arguments.
     */
    private val sortTabData: SortTabDataObject? by lazy {
        arguments?.getParcelable("bundleDataExt")
    }

    /**
     * In the Zhouyi app, the inherited VIP header is never added.
     */
    override fun initVipHeader() {
        if (!AppConfig2.isZhouyiApp()) {
            super.initVipHeader()
        }
    }

    /**
     * The ?. calls do nothing when initHook built artHeader instead of zhouYiHeader.
     */
    override fun onResume() {
        super.onResume()
        zhouYiHeader?.getTodayLuckInfo()
        zhouYiHeader?.getDayYiJiInfo()
        zhouYiHeader?.refresh()
    }

    override fun onPageViewModel(viewModel: PageViewModel) {
        super.onPageViewModel(viewModel)
        recoVideoHeader?.refreshData()
    }

    override fun initHook() {
        super.initHook()
        // Only one of artHeader and zhouYiHeader is ever created, so the refresh calls in onResume
        // do nothing when the package is com.zenvetia.jxiangapp.
        if (context?.packageName == "com.zenvetia.jxiangapp"){
            artHeader = ArtHeaderView(this)
            // A missing tab or skuId falls back to 0.
            artHeader!!.skuId = sortTabData?.skuId?:0
            workerAdapter.addHeaderView(artHeader!!)
        }else{
            zhouYiHeader = ZhouYiHeaderView(this)
            zhouYiHeader!!.skuId = sortTabData?.skuId?:0
            workerAdapter.addHeaderView(zhouYiHeader!!)
        }
    }

    /**
     * In the Zhouyi app, this replaces the parent's topic header with three headers, added in this
     * order: one-for-one, recommended video, then the recommended topic list.
     */
    override fun initTopicHeader() {
        if (AppConfig2.isZhouyiApp()) {
            oneForOneHeader = OneForOneHeader(requireContext())
            workerAdapter.addHeaderView(oneForOneHeader!!)
            recoVideoHeader = RecoGXVideoHeader(requireContext())
            workerAdapter.addHeaderView(recoVideoHeader!!)
            workerAdapter.addHeaderView(RecommendTopicListHeader(requireContext(), viewModel))
        } else super.initTopicHeader()
    }
}
