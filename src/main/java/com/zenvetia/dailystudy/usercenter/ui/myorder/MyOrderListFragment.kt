/*
 * Shows one tab of the user's orders: either unpaid orders or paid ones, picked by the MyOrderType
 * passed in the arguments. The list is built on first resume: an adapter with tap and long-press
 * handlers is attached, and the activity-scoped view model's order data is observed. Each update
 * fills the list or shows an empty view. Taps open native or web order details depending on order
 * source and type. Long-press offers cancellation, which runs in the fragment's lifecycle scope.
 */
package com.zenvetia.dailystudy.usercenter.ui.myorder

import viewbinding.ViewBindingDelegate
import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvetia.calligraphy.base.BaseFragment
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.calligraphy.base.ItemClickListener
import com.zenvetia.calligraphy.base.SimpleItemDecoration
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.dailystudy.usercenter.ui.order.DepositDetailActivity
import com.zenvetia.dailystudy.usercenter.ui.order.OrderDetailActivity
import com.zenvetia.module.dailylogic.databinding.FragmentMyOrderListBinding
import kotlinx.coroutines.launch
import com.zenvetia.appttstudy.R
import router.WebPageLauncher

/**
 * 单个订单类型的列表 fragment
 */
class MyOrderListFragment : BaseFragment(R.layout.fragment_my_order_list) {
    private val binding: FragmentMyOrderListBinding by ViewBindingDelegate(FragmentMyOrderListBinding::class.java, this)

    /**
     * Scoped to the activity rather than this fragment, so every tab in the same activity observes
     * one shared view model and filters its own slice of the data.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity()).get(MyOrderListViewModel::class.java)}

    private var adapter: MyOrderListAdapter? = null

    private val orderType : MyOrderType? by lazy {
        // Null when the arguments or the "bundleData" key are absent.
        arguments?.getParcelable<MyOrderType>("bundleData")
    }

    override fun onResume() {
        super.onResume()
        // Only NEDDPAY counts as unpaid here; any other value, including null, logs the paid-list
        // event and page.
        val eventStr = if (orderType == MyOrderType.NEDDPAY) "unpaid_listpage_show" else "paid_listpage_show"
        val pageName = if (orderType == MyOrderType.NEDDPAY) "unpaid_listpage" else "mycourseorder_yzf"
        EventTracker.track(eventStr, pageName)
        // The adapter check makes the list get built only once per view across repeated resumes.
        // Without an order type, no list is built at all.
        if (orderType != null && binding.recyclerView.adapter == null) {
            setupList()
        }
    }

    private fun setupList() {
        adapter = MyOrderListAdapter().apply {
            setListener(object : ItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    val myOrderBean = getItem(position) as MyOrderBean

                    // A null orderSource is handled the same way as the two normal sources.
                    if (myOrderBean.orderSource == "NORMAL_ORDER"
                            || myOrderBean.orderSource == "NORMAL_DEPOSIT"
                            || myOrderBean.orderSource == null) {
                        // Tapping an unpaid normal order does nothing.
                        if (myOrderBean.orderStatus == "UNPAID") {
                            //待支付
                        } else {
                            // Type 1 opens the native order detail by order number, and type 2
                            // opens deposit detail by class and live ids; any other type is
                            // ignored.
                            if (myOrderBean.orderType == 1) {
                                val intent = OrderDetailActivity.Launcher.createIntent(requireContext(), myOrderBean.orderNumber)
                                startActivity(intent)
                            } else if (myOrderBean.orderType == 2) {
                                startActivity(DepositDetailActivity.launcher.createIntent(requireContext(), myOrderBean.classId, myOrderBean.liveId))
                            }

                        }
                    } else if (myOrderBean.orderSource == "SAAS_ORDER" || myOrderBean.orderSource == "SAAS_DEPOSIT") {
                        // Paid SaaS orders open a web page, but only when a detail URL is present.
                        if (myOrderBean.orderStatus != "UNPAID") {
                            //进入web订单详情
                            myOrderBean.saasOrderDetailUrl?.let {
                                WebPageLauncher().setUrl(it).setTitle("订单详情").navigate()
                            }
                        }
                    }

                }


                override fun onItemLongClick(view: View, position: Int): Boolean {
                    EventTracker.track("click_cancelorder", "unpaid_listpage")
                    // The dialog is offered for every item, on either tab; only the positive
                    // button triggers a cancel.
                    CommonDialog.Builder(requireContext())
                            .setTitle(getString(R.string.daily_tips))
                            .setMessage(getString(R.string.daily_can_you_cancel_order))
                            .setMessageGravity(Gravity.CENTER)
                            .setPositiveText(getString(R.string.daily_confirm_cancel))
                            .setPositiveClickListener {
                                // The item is looked up by position when confirm is pressed, not
                                // when the long press happened.
                                cancelOrderOrDeposit(adapter!!.getItem(position) as MyOrderBean)
                            }
                            .setNegativeText(getString(R.string.daily_no_cancel))
                            .create()
                            .show()
                    // Returning true consumes the long press, so it does not also count as a tap.
                    return true
                }

            })
        }
        binding.recyclerView.apply {
            setHasFixedSize(true)
            if (requireActivity() is MyOrderListActivity) {
                // The shared view pool is used only when the host is MyOrderListActivity; other
                // hosts keep the RecyclerView's own pool.
                setRecycledViewPool((requireActivity() as MyOrderListActivity).recycledViewPool)
            }
            layoutManager = LinearLayoutManager(requireContext()).apply {
                setRecycleChildrenOnDetach(true)
            }
            addItemDecoration(SimpleItemDecoration.Builder()
                    .setDividerHeight(DensityUtils.dpToPx(requireContext(), 10f).toInt())
                    .setDividerColor(Color.parseColor("#F6F7F9"))
                    .build())
            adapter = this@MyOrderListFragment.adapter
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.orderLiveData().observe(viewLifecycleOwner, {
            // Example: an unpaid list with one NORMAL_ORDER and one SAAS_DEPOSIT shows only the
            // first, and a null unPaidList becomes empty, which shows the empty view.
            val list : List<MyOrderBean>? = if (orderType == MyOrderType.NEDDPAY) {
                // 待付款列表过滤掉saas相关订单
                it?.unPaidList?.filter { bean ->
                    bean.orderSource != "SAAS_ORDER"  && bean.orderSource != "SAAS_DEPOSIT"
                } ?: emptyList()
            } else {
                it?.paidList
            }
            // A null paidList or any empty result hides the list and sets the empty text for this
            // tab.
            if (list == null || list.isEmpty()) {
                binding.emptyView.visibility = View.VISIBLE
                binding.recyclerView.visibility = View.GONE
                if (orderType == MyOrderType.NEDDPAY) {
                    binding.emptyView.setNoDataText(getString(R.string.daily_no_wait_pay_order))
                } else {
                    binding.emptyView.setNoDataText(getString(R.string.daily_no_pay_order))
                }
            } else {
                binding.emptyView.visibility = View.GONE
                binding.recyclerView.visibility = View.VISIBLE
                adapter?.apply {
                    // The whole list is replaced and fully rebound on every emission.
                    replaceAll(list)
                    notifyDataSetChanged()
                }
            }
        })
    }

    fun cancelOrderOrDeposit(item: MyOrderBean) {
        // Type 1 cancels an order; every other type, not only 2, goes to deposit cancellation. The
        // launched call is cancelled along with the lifecycle scope.
        lifecycleScope.launch {  if (item.orderType == 1) viewModel.cancelOrder(requireActivity(), item.orderNumber) else viewModel.cancelDeposit(requireActivity(), item.orderNumber)  }
    }

}
