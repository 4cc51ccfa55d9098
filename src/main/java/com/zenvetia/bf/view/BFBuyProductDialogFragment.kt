/*
 * Shows purchase cards in a ViewPager built from the goods list and course passed in the
 * arguments, and opens on the middle page. The previous and next buttons step through the pages.
 * Card events come back through CardListener: a buy request refreshes the adapter's goods, a pay
 * type change goes to the host's select callback, and close dismisses the dialog and then runs the
 * dismiss callback. The root is scaled up in landscape, and the scale is applied again whenever
 * the configuration changes.
 */
package com.zenvetia.bf.view

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenvetia.bf.adapter.BuyProductAdapter
import com.zenvetia.bf.databinding.BfBuyProductDialogBinding
import com.zenvetia.bf.fragment.BFBuyProductCardFragment
import com.zenvetia.bf.fragment.HVBaseDialog
import com.zenvetia.core.greendao.dao.CourseEntity
import com.zenvetia.course.ui.video.fragvideo.entity.CourseGoodsEntity

/**
 * 购买弹窗
 * */
class BFBuyProductDialogFragment : HVBaseDialog(), BFBuyProductCardFragment.CardListener {
	lateinit var mViewBinding: BfBuyProductDialogBinding

	private var dismissCallback: (() -> Unit)? = null
	private var goodsSelectListener: ((CourseGoodsEntity) -> Unit)? = null


	/**
	 * Both arguments are read once on first access and are null when no arguments bundle was set.
	 */
	private val goodsListArg by lazy { this.arguments?.getParcelableArrayList<CourseGoodsEntity>("bundleData") }
	private val courseArg by lazy { this.arguments?.getParcelable<CourseEntity>("bundleDataExt1") }

	private fun getGoodsList() = goodsListArg

	private var adapter: BuyProductAdapter? = null

	private fun setupViewPager() {
		// Keeps up to three pages on each side of the current page alive, so cards near the middle
		// are not rebuilt while the user pages.
		mViewBinding.viewPager.offscreenPageLimit = 3
		adapter = BuyProductAdapter(childFragmentManager, getCourse(), getGoodsList(), isLandscape(), this)
		mViewBinding.viewPager.adapter = adapter

		onRetry()

		mViewBinding.btnNext.setOnClickListener { moveToNext() }

		mViewBinding.btnPrevious.setOnClickListener { moveToPrevious() }
	}

	private fun moveToNext() {
		mViewBinding.viewPager.currentItem = ++mViewBinding.viewPager.currentItem
	}

	private fun moveToPrevious() {
		mViewBinding.viewPager.currentItem = --mViewBinding.viewPager.currentItem
	}

	private fun getCourse() = courseArg

	override fun onClose() {
		dismissAllowingStateLoss()
		// The host's dismiss callback runs after the dismissal has been requested.
		dismissCallback?.invoke()
	}

	fun setCallbacks(dismiss: (() -> Unit)?, selectCallback: ((CourseGoodsEntity) -> Unit)?) {
		dismissCallback = dismiss
		goodsSelectListener = selectCallback
	}

	fun updateScale() {
		// onConfigurationChanged can arrive before onCreateView has inflated the binding, so the
		// call is skipped until then.
		if (!::mViewBinding.isInitialized)
			return

		if (!isLandscape()) {
			mViewBinding.root.scaleX = 1f
			mViewBinding.root.scaleY = 1f
		} else {
			mViewBinding.root.scaleX = 1.25f
			mViewBinding.root.scaleY = 1.25f
		}
	}

	override fun onRetry() {
		val totle = adapter?.count
		val current = (adapter?.count ?: 2) / 2
		"totle : $totle === current : $current"
		// Starts on the middle page without animation, for example page 2 of 5; with no adapter it
		// falls back to (2 / 2) = page 1.
		mViewBinding.viewPager.setCurrentItem((adapter?.count ?: 2) / 2, false)
	}


	override fun onBuyRequest(entity: CourseGoodsEntity?) {
		adapter?.updateGoods(entity)
	}

	override fun onPayTypeChanged(entity: CourseGoodsEntity?) {
		// Null selections are dropped so the host callback only ever receives an entity.
		if (entity == null)
			return
		goodsSelectListener?.invoke(entity)
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		updateScale()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		mViewBinding = BfBuyProductDialogBinding.inflate(inflater, container, false)

		// Applies the scale here so the first frame already matches the current orientation.
		updateScale()
		return mViewBinding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The pager is set up only once the binding exists, because setupViewPager and onRetry
		// both read mViewBinding.
		setupViewPager()
	}
}
