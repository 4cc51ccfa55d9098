/*
 * Bottom dialog that lists claimable coupons horizontally and goods vertically, with tabs that
 * split course goods from other goods. Coupons and goods are read once from the host
 * BFFreeCourseVideoActivity's view model when the activity is created. Clicking a coupon asks the
 * view model to claim it, and the observed result marks that coupon as joined. Clicking a course
 * opens its detail dialog, while other goods open the mall page. Tracking events are sent only
 * when the host is a BFFragmentVideoLandActivity.
 */
package com.zenvetia.bf.view

import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.DensityUtils
import app.util.EventReporter
import app.util.ToastUtils
import com.zenvetia.appttstudy.R
import com.google.android.material.tabs.TabLayout
import com.zenvetia.bf.activity.BFFragmentVideoLandActivity
import com.zenvetia.bf.activity.BFFreeCourseVideoActivity
import com.zenvetia.bf.sell.BFCouponListAdapter
import com.zenvetia.bf.sell.BFCourseGoodsListAdapter
import com.zenvetia.course.databinding.DialogCourseAndCouponBinding
import com.zenvetia.course.ui.video.fragvideo.entity.CouponListEntity
import com.zenvetia.course.ui.video.fragvideo.entity.CourseGoodsEntity
import com.zenvetia.course.ui.video.fragvideo.entity.GoodsType
import listeners.CourseListListener

/**
 * layoutType 1 anchors a wrap-sized window at the bottom-start, and any other value gives a
 * full-width bottom sheet; classId must parse as an Int when goods are clicked.
 */
class BFCourseAndCouponListDialog(private val layoutType: Int, private val classId: String) : DialogFragment(), CourseListListener {
	lateinit var mViewBinding: DialogCourseAndCouponBinding
	/**
	 * Stays null when the host is a different activity, which leaves both lists empty and makes
	 * the clicks do nothing beyond toasts.
	 */
	private var videoActivity: BFFreeCourseVideoActivity? = null

	private var coupons: List<CouponListEntity>? = mutableListOf()
	/**
	 * The titles are both the tab labels and the keys onTabSelected matches on; the property is
	 * lazy because getString needs an attached fragment.
	 */
	private val tabTitles by lazy { arrayOf(getString(R.string.bf_course), getString(R.string.bf_goods)) }
	private var goods: List<CourseGoodsEntity>? = mutableListOf()
	private var courseGoods: List<CourseGoodsEntity>? = mutableListOf()
	private var otherGoods: List<CourseGoodsEntity>? = mutableListOf()


	private var couponAdapter: BFCouponListAdapter? = null
	private var goodsAdapter: BFCourseGoodsListAdapter? = null
	/**
	 * Remembers the last coupon sent for claiming, so the claim result can mark the right item.
	 */
	private var selectedCoupon: CouponListEntity? = null

	private fun loadCouponsAndGoods() {
		videoActivity = activity as? BFFreeCourseVideoActivity

		// Takes a snapshot of the LiveData values; later changes in the view model are not shown
		// in this dialog.
		coupons = videoActivity?.freeVideoViewModel?.couponList?.value
		goods = videoActivity?.freeVideoViewModel?.goodsList?.value

		courseGoods = goods?.filter { it.goodsType == GoodsType.COURSE }
		otherGoods = goods?.filter { it.goodsType != GoodsType.COURSE }
	}


	private fun applyWindowLayout() {
		// Before the dialog or its window exists, there is nothing to size, so layout is skipped.
		val dialog = dialog ?: return
		val window = dialog.window ?: return
		val attrs = window.attributes

		if (layoutType == 1) {
			window.setGravity(Gravity.BOTTOM or Gravity.START)
			attrs.width = ViewGroup.LayoutParams.WRAP_CONTENT
			attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT
		} else {
			window.setGravity(Gravity.BOTTOM)
			attrs.width = ViewGroup.LayoutParams.MATCH_PARENT
			attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT
		}

		// The attributes are assigned back so the window picks up the changed size.
		window.attributes = attrs
	}

	private fun setupLists() {
		if (coupons.isNullOrEmpty()) {
			mViewBinding.rvCoupon.visibility = View.GONE
		} else {
			mViewBinding.rvCoupon.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)

			// Spacing: the first item gets 9dp left and 5dp right, the last gets 10dp right, and
			// the others get 5dp right; a single coupon is treated as first.
			mViewBinding.rvCoupon.addItemDecoration(object : RecyclerView.ItemDecoration() {
				override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
					val position = parent.getChildAdapterPosition(view)
					val itemCount = parent.adapter?.itemCount ?: 0

					if (position == 0) {
						outRect.left = DensityUtils.dipToPx(context, 9F).toInt()
						outRect.right = DensityUtils.dipToPx(context, 5F).toInt()
					} else {
						if (position == itemCount - 1) {
							outRect.left = 0
							outRect.right = DensityUtils.dipToPx(context, 10F).toInt()
						} else {
							outRect.left = 0
							outRect.right = DensityUtils.dipToPx(context, 5F).toInt()
						}
					}
				}
			})

			couponAdapter = BFCouponListAdapter(requireContext(), coupons, this)
			mViewBinding.rvCoupon.adapter = couponAdapter
		}

		if (goods.isNullOrEmpty()) {
			mViewBinding.tabLayout.visibility = View.GONE
			mViewBinding.viewLine.visibility = View.GONE
			mViewBinding.rvCourse.visibility = View.GONE
		} else {
			// A tab is added only for a non-empty group, so the dialog can show one tab or two.
			if (!courseGoods.isNullOrEmpty())
				mViewBinding.tabLayout.addTab(mViewBinding.tabLayout.newTab().setText(tabTitles[0]))
			if (!otherGoods.isNullOrEmpty())
				mViewBinding.tabLayout.addTab(mViewBinding.tabLayout.newTab().setText(tabTitles[1]))

			mViewBinding.rvCourse.layoutManager = LinearLayoutManager(context)

			// The initial list follows the order in which the tabs were added; it is set directly
			// because the tab listener is attached only later, in setupListeners.
			val list = if (!courseGoods.isNullOrEmpty())
				courseGoods
			else if (!otherGoods.isNullOrEmpty())
				otherGoods
			else
				listOf()

			goodsAdapter = BFCourseGoodsListAdapter(requireContext(), list, this)
			mViewBinding.rvCourse.adapter = goodsAdapter
		}
	}

	private fun setupListeners() {
		mViewBinding.ivClose.setOnClickListener {
			dismissAllowingStateLoss()
			// When the host is not the landscape activity, the close is reported with an empty
			// event name and empty params.
			EventReporter.reportActionParams("listpage_close", (videoActivity as? BFFragmentVideoLandActivity)?.commodityListEvent ?: "", (videoActivity as? BFFragmentVideoLandActivity)?.trackParams ?: LinkedHashMap())
		}

		mViewBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
			override fun onTabSelected(tab: TabLayout.Tab?) {
				val text = tab?.text
				// Matches the selected tab by its label text, so tab titles must stay distinct.
				when (text) {
					tabTitles[0] -> goodsAdapter?.updateList(courseGoods)
					tabTitles[1] -> goodsAdapter?.updateList(otherGoods)
				}
			}

			override fun onTabUnselected(tab: TabLayout.Tab?) {}

			override fun onTabReselected(tab: TabLayout.Tab?) {}
		})

		// Bound to the view lifecycle so the observer is removed with the dialog's view.
		videoActivity?.freeVideoViewModel?.receiveCouponResult?.observe(viewLifecycleOwner, Observer<Boolean> {
			if (it == true) {
				ToastUtils.showToast(videoActivity, getString(R.string.receive_coupon_success))
				// Only the most recently clicked coupon is flagged, followed by a full refresh of
				// the list.
				selectedCoupon?.isJoined = true
				couponAdapter?.notifyDataSetChanged()
			} else
				ToastUtils.showToast(videoActivity, getString(R.string.receive_coupon_failed))
		})
	}

	override fun onCouponClick(entity: CouponListEntity) {
		// An already joined coupon only shows a toast and sends no new request.
		if (entity.isJoined) {
			ToastUtils.showToast(videoActivity, getString(R.string.has_receive_coupon))
			return
		}
		selectedCoupon = entity
		videoActivity?.freeVideoViewModel?.receiveCoupon(entity.activityId)
		// The claim is already requested at this point; the return skips only the tracking step.
		val trackParams = (videoActivity as? BFFragmentVideoLandActivity)?.trackParams ?: return

		trackParams["couponno"] = entity.activityId.toString()
		EventReporter.reportActionParams("click_listpage_coupon", (videoActivity as? BFFragmentVideoLandActivity)?.commodityListEvent ?: "", trackParams)
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)

		// The order matters: the lists need the loaded data, and the listeners need the adapters
		// and videoActivity set up.
		applyWindowLayout()
		loadCouponsAndGoods()
		setupLists()
		setupListeners()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setStyle(DialogFragment.STYLE_NORMAL, R.style.videoDialogPortraitTheme)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		mViewBinding = DialogCourseAndCouponBinding.inflate(LayoutInflater.from(context), container, false)

		return mViewBinding.root
	}

	override fun onCourseGoodsClick(entity: CourseGoodsEntity) {
		// toInt throws NumberFormatException if classId is not numeric.
		entity.classId = classId.toInt()

		// Course goods open the detail dialog and are tracked, while all other goods go to the
		// mall without a tracking event.
		if (entity.goodsType == GoodsType.COURSE) {
			videoActivity?.showCourseGoodsDetailDialog(entity)

			val trackParams = (videoActivity as? BFFragmentVideoLandActivity)?.trackParams ?: return
			trackParams["itemno"] = entity.itemNo
			EventReporter.reportActionParams("click_listpage_course", (videoActivity as? BFFragmentVideoLandActivity)?.commodityListEvent ?: "", trackParams)
		} else
			videoActivity?.navigateToMallProduct(entity)
	}
}
