/*
 * Presents the coupons passed in its arguments as a full-width dialog anchored to the bottom of
 * the screen. newInstance stores the list in the arguments. onViewCreated loads the list into the
 * view model, builds the list adapter on the view model's couponList and spaces the rows, and
 * onActivityCreated sizes the window. Toast messages from the view model are shown while the
 * fragment is active.
 */
package com.zenvetia.mall.product

import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.mall.MallRepository
import com.zenvetia.module.dailylogic.R
import com.zenvetia.module.dailylogic.databinding.DialogCouponListBinding

class CouponListDialog : DialogFragment() {
  private lateinit var binding: DialogCouponListBinding
  private lateinit var adapter: CouponListAdapter
  private var bottomSpacing = 0

  /**
   * Created when the fragment is constructed, using the repository singleton.
   */
  private val viewModel = CouponListViewModel(MallRepository.getInstance())

  //设置宽高
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    //设置宽高
    val window = dialog?.window
    val lp = window?.attributes
    lp?.width = WindowManager.LayoutParams.MATCH_PARENT
    // Height is fixed at 472dp, converted to pixels for this screen's density.
    lp?.height = DensityUtils.ScreenInfo.dpToPx(requireContext(), 472f).toInt()
    lp?.gravity = Gravity.BOTTOM
    window?.attributes = lp
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NORMAL, R.style.CouponListDialogTheme)
    //间距
    bottomSpacing = DensityUtils.ScreenInfo.dpToPx(requireContext(), 12f).toInt()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    binding = DialogCouponListBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val couponList = arguments?.getParcelableArrayList<CouponDataObject>("bundleDataExt")

    //加载优惠券
    viewModel.loadCoupons(couponList!!)

    adapter = CouponListAdapter(requireContext(), viewModel)

    binding.recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
        requireContext())
    binding.recyclerView.adapter = adapter

    //更新数据
    adapter.setCouponList(viewModel.couponList)

    //设置间距
    binding.recyclerView.addItemDecoration(object: androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
      override fun getItemOffsets(
          outRect: Rect,
          view: View,
          parent: androidx.recyclerview.widget.RecyclerView,
          state: androidx.recyclerview.widget.RecyclerView.State
      ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Adds bottomSpacing, 12dp, below every row, including the last.
        outRect.bottom = bottomSpacing
      }
    })

    binding.btnClose.setOnClickListener {
      dismiss()
    }

    // Observes with the fragment as owner, so messages stop once it is destroyed.
    viewModel.toastMessages.observe(this) { message ->
      ToastUtils2.show(requireContext(), message)
    }
  }

  companion object {
    fun newInstance(couponList: ArrayList<CouponDataObject>): CouponListDialog {
      val fragment = CouponListDialog()
      val args = Bundle()
      args.putParcelableArrayList("bundleDataExt", couponList)
      fragment.arguments = args
      return fragment
    }
  }
}
