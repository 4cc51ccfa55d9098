/*
 * Shows the signed-in user's open class lessons as one ViewPager page per SKU, with tabs shown
 * only when there is more than one SKU. The view model's skuList LiveData drives the screen. An
 * empty or null list shows the recommendation view instead and asks it for data. A non-empty list
 * hides that view and feeds the pager adapter and the tab indicator. The list is loaded when the
 * view is created, again when the login state changes, and again through setDefaultClass.
 */
package com.zenvetia.dailystudy.learn.ui

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.zenvetia.appblogic.R
import com.zenvetia.appblogic.databinding.LearnPublicClassFragmentNewBinding
import com.zenvetia.calligraphy.base.BaseNeedLoginFragment
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.dailystudy.learn.adapter.PublicClassLabelVpAdapter
import com.zenvetia.dailystudy.learn.vm.PublicClassViewModel

import indicator.TabIndicatorHelper

import kotlinx.coroutines.launch

import viewbinding.ViewBindingDelegate

/**
 * 公开课fragment
 */
class PublicClassFragmentNew : BaseNeedLoginFragment(R.layout.learn_public_class_fragment_new) {

    private val mViewBinding by ViewBindingDelegate(LearnPublicClassFragmentNewBinding::class.java, this)
    private val viewModel by lazy {
        ViewModelProvider(this).get(PublicClassViewModel::class.java)
    }

    /**
     * 标签适配器
     */
    private var labelAdapter: PublicClassLabelVpAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter has to exist before the observer added in initListeners can pass it data,
        // and the observer has to be registered before loadData.
        initViewPager()
        initListeners()
        loadData()
    }

    override fun onLoginStateChanged() {
        super.onLoginStateChanged()
        // Reloads so that the tabs match the account that is now signed in.
        loadData()
    }

    /**
     * 初始化viewpager
     */
    private fun initViewPager() {
        labelAdapter = PublicClassLabelVpAdapter(childFragmentManager)
        mViewBinding.viewPager.adapter = labelAdapter
        // Keeps up to three pages on each side of the current page alive, so switching between
        // nearby tabs does not recreate their fragments.
        mViewBinding.viewPager.offscreenPageLimit = 3
    }

    private fun initListeners() {
        mViewBinding.recTrialView.apply {
            clickRecordCB = {
                EventTracker.recordEventWithParams("app132", "round_studypage", "${it.skuId},${it.courseName}")
            }
            showRecordCB = {
                EventTracker.recordEventWithParams("app131", "round_studypage", "${it.skuId},${it.courseName}")
            }
        }
        viewModel.skuList.observe(viewLifecycleOwner) {
            // lifecycleScope runs this block on the main thread, so the view changes below happen
            // there.
            lifecycleScope.launch {
                if (it.isNullOrEmpty()) {
                    mViewBinding.recTrialView.visibility = View.VISIBLE
                    mViewBinding.recTrialView.reqData()
                    EventTracker.recordEvent("hotcourse_more_show", "stydu_page")
                } else {
                    mViewBinding.recTrialView.visibility = View.GONE
                    // A single SKU shows just its page and hides the tab strip, while two or more
                    // SKUs make the tabs visible.
                    mViewBinding.tabLayout.visibility = if (it.size > 1) View.VISIBLE else View.GONE
                    labelAdapter?.setData(it)
                    TabIndicatorHelper.bind(requireContext(), mViewBinding.tabLayout, mViewBinding.viewPager, it)
                }
            }
        }
    }

    /**
     * 加载课程数据
     */
    private fun loadData() {
        viewModel.loadSkuList()
    }

    /**
     * 设置并保存公开课默认选择的班级
     */
    fun setDefaultClass(skuId: Int) {
        // Runs the same reload as a login change, so the skuList observer rebuilds the pages and
        // tabs.
        loadData()
    }

    companion object {
        fun newInstance() = PublicClassFragmentNew()
    }

}
