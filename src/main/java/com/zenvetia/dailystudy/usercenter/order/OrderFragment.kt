/*
 * Shows one tab of an order list, filtered by the status string passed in the fragment arguments,
 * and loads orders through OrderViewModel once the lazy-load base class calls lazyLoad. Each list
 * emitted by the view model's orders LiveData is flattened by parseData into head, product and
 * tail rows for AllOrderAdapter. The adapter's cancel, confirm, pay and add-to-cart callbacks call
 * view model methods, and most of them reload the list afterwards. pageNo is shared by the refresh
 * listeners and parseData to decide between appending and replacing rows. EventBus registration
 * from onViewCreated to onDestroy lets payResult reload the list after a payment.
 */
package com.zenvetia.dailystudy.usercenter.order

import account.BrandManager
import user.UserManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppScopes
import com.zenvetia.calligraphy.base.BaseLazyLoadFragment
import com.zenvetia.calligraphy.base.CommonLoadingDialog
import com.zenvetia.calligraphy.user.PayResult
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.calligraphy.utils.DimenUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.dailystudy.learn.entity.CommonStatus
import com.zenvetia.dailystudy.learn.entity.MultiOrderBean
import com.zenvetia.dailystudy.usercenter.order.adapter.AllOrderAdapter
import com.zenvetia.dailystudy.usercenter.order.entity.OrderListBean
import com.zenvetia.mall.entity.GoodsItemEntity
import com.zenvetia.module.dailylogic.R
import com.zenvetia.module.dailylogic.databinding.FragmentOrderCenterBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import viewbinding.ViewBindingDelegate

class OrderFragment : BaseLazyLoadFragment() {

    private val binding by ViewBindingDelegate(FragmentOrderCenterBinding::class.java, this)

    /**
     * The factory builds OrderViewModel with no arguments, and viewModels scopes the instance to
     * this fragment.
     */
    private val viewModel by viewModels<OrderViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return OrderViewModel() as T
            }
        }
    }

    /**
     * Lazy because requireActivity only works once the fragment is attached; initViews is the
     * first place that touches it.
     */
    private val adapter by lazy {
        AllOrderAdapter(requireActivity())
    }

    /**
     * Null when no arguments were set; newInstance stores the value under this same key.
     */
    private val orderStatus by lazy {
        arguments?.getString("orderStatus")
    }
    /**
     * 1 marks the first page: refresh resets it, load-more increments it, and parseData reads it
     * to choose between setData and addData.
     */
    private var pageNo = 1

    /**
     * Created once and reused by every pay call, so pay checks whether it is already showing
     * before showing it again.
     */
    private val loadingDialog2: DialogFragment by lazy { CommonLoadingDialog.newInstance() }


    companion object {
        fun newInstance(status: String): OrderFragment {
            val fragment = OrderFragment()
            val bundle = Bundle()
            bundle.putString("orderStatus", status)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View = binding.root

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view can be created again while the fragment instance lives on, so the check keeps
        // the fragment from registering twice before onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        initViews()
        // Any other status, including null, sends no show event.
        when (orderStatus) {
            "ALL" -> EventTracker.track("orderListpage_show", "orderListpage", "0")
            "UNPAID" -> EventTracker.track("orderListpage_show", "orderListpage", "1")
            "WAIT_RECEIVING" -> EventTracker.track("orderListpage_show", "orderListpage", "2")
            "REFUND" -> EventTracker.track("orderListpage_show", "orderListpage", "3")
        }
    }

    override fun lazyLoad() {
        // Every row type carries orderNo (see parseData), so a click on a head, product or tail
        // row opens the same order.
        adapter.setOnItemClick { view, position ->
            OrderStatusActivity.start(requireActivity(), adapter.all[position].data.orderNo)
        }

        viewModel.loadOrders(orderStatus)

        // LiveData hands the latest value to an observer when it becomes active, so observing
        // after the load call still receives the result.
        viewModel.orders.observe(this) {
            parseData(it)
        }

        adapter.setOnCancel(this::cancelOrder)
        adapter.setOnConfirm(this::confirmGoods)
        adapter.setOnPay(this::pay)
        adapter.setOnAddToCart(this::addToCart)
    }


    private fun initViews() {
        with(binding) {
            // Both gestures are disabled here, so the two listeners below run only if the layout
            // enables them elsewhere; the empty-state view is the retry path.
            smartRefreshLayout.setEnableRefresh(false)
            smartRefreshLayout.setEnableLoadMore(false)
            smartRefreshLayout.setOnRefreshListener {
                pageNo = 1
                viewModel.loadOrders(orderStatus)
            }
            smartRefreshLayout.setOnLoadMoreListener {
                pageNo++
                viewModel.loadOrders(orderStatus)
            }
            // Retry from the empty state reloads without touching pageNo.
            entryView.setClickAction {
                viewModel.loadOrders(orderStatus)
            }
            rvAllOrder.adapter = adapter
        }
    }

    /**
     * Both indicators are finished first, so the spinner stops even for an empty list. Example:
     * two orders with 3 and 1 products give 8 rows: head, 3 products, tail, head, 1 product, tail.
     */
    fun parseData(data: List<OrderListBean>) {
        with(binding) {
            smartRefreshLayout.finishRefresh()
            smartRefreshLayout.finishLoadMore()
            when {
                data.isNotEmpty() ->
                    adapter.run {
                        val list = arrayListOf<MultiOrderBean<CommonStatus>>()
                        data.forEach { orderListBean ->
                            // type 1: order head row
                            val multiHeadOrder = MultiOrderBean<CommonStatus>(type = 1).apply {
                                this.data = MultiOrderBean.OrderHead().apply {
                                    this.status = orderListBean.orderStatus
                                    this.orderNo = orderListBean.orderNo
                                    this.productAmount = orderListBean.receivableAmount

                                }
                            }
                            list.add(multiHeadOrder)
                            // A null productList yields only the head and tail rows for that
                            // order.
                            orderListBean.productList?.forEachIndexed { index, productItem ->
                                // type 2: product row
                                val multiCenterOrder = MultiOrderBean<CommonStatus>(type = 2).apply {
                                    // The product entity itself is cast and mutated, copying the
                                    // order's status, number and amount onto it; only the first
                                    // product of an order gets first set to true.
                                    this.data = (productItem as GoodsItemEntity).apply {
                                        this.status = orderListBean.orderStatus
                                        this.orderNo = orderListBean.orderNo
                                        if (index == 0)
                                            this.first = true
                                        this.productAmount = orderListBean.receivableAmount
                                    }
                                }
                                list.add(multiCenterOrder)
                            }

                            // type 3: order tail row
                            val multiBottomOrder = MultiOrderBean<CommonStatus>(type = 3).apply {
                                this.data = MultiOrderBean.OrderTail().apply {
                                    this.status = orderListBean.orderStatus
                                    this.orderNo = orderListBean.orderNo
                                    this.receivableAmount = orderListBean.receivableAmount
                                    this.totalOfferAmount = orderListBean.totalOfferAmount
                                    this.totalAmount = orderListBean.totalAmount
                                    // A missing offerAmount becomes 0.0, while the other amounts
                                    // are copied as they are.
                                    this.offerAmount = orderListBean.offerAmount?: 0.0
                                }
                            }
                            list.add(multiBottomOrder)
                        }
                        // Rows are appended only when the adapter already has rows and this is not
                        // the first page; otherwise the whole list is replaced.
                        if (all.isNotEmpty() && pageNo != 1) {
                            addData(list)
                        } else {
                            setData(list)
                        }
                    }
            }
            // The empty view appears only when the first page is empty; an empty later page leaves
            // the existing rows visible.
            if (data.isEmpty() && pageNo == 1) {
                entryView.visibility = View.VISIBLE
                smartRefreshLayout.visibility = View.GONE
            } else {
                entryView.visibility = View.GONE
                smartRefreshLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Collects the product rows (type 2) of the given order and builds one JSON object per
     * product, with brand and user ids taken from the managers. If no row matches, an empty array
     * is still sent.
     */
    private fun addToCart(orderNo: String) {
        val list = JsonArray()
        // product rows belonging to this order
        adapter.all.asSequence().filter {
            it.type == 2 && orderNo == it.data.orderNo
        }.map {
            it.data as GoodsItemEntity
        }.forEach {
            val jsonObject = JsonObject()
            jsonObject.addProperty("brandId", BrandManager.instance.brandId)
            jsonObject.addProperty("userId", UserManager.instance.userId)
            jsonObject.addProperty("productId", it.productId)
            jsonObject.addProperty("productNum", it.productNum)
            jsonObject.addProperty("channelCode", "APP")
            jsonObject.addProperty("secChannelCode", "PRODUCT_ORDER")
            list.add(jsonObject)
        }
        // The toast runs only in the success callback, while the tracking event below fires as
        // soon as the request is started.
        viewModel.addToCart(list) {
            ToastUtils2.show(requireContext(), getString(R.string.daily_add_sucesss))
        }
        EventTracker.track("click_addtocart_orderList", "orderListpage")
    }

    private fun cancelOrder(orderNo: String) {
        // showConfirm is called inside a coroutine launched on the main dispatcher and decides
        // whether the order is cancelled; only a true result continues.
        CoroutineScope(Dispatchers.Main).launch {
            if (DimenUtils.showConfirm(
                            requireContext(),
                            getString(R.string.daily_confirm_cancel),
                            getString(R.string.daily_no_cancel),
                            getString(R.string.daily_can_you_cancel_order1)
                    )
            ) {

                // After cancellation the list is reloaded so the order shows its new status,
                // unless the activity is finishing.
                viewModel.cancelOrder(orderNo) {
                    if (requireActivity() == null || requireActivity().isFinishing) return@cancelOrder
                    viewModel.loadOrders(orderStatus)
                }
                EventTracker.track("click_cancelorder_orderList", "orderListpage")
            }
        }
    }

    private fun confirmGoods(orderNo: String) {
        // Confirms receipt, then reloads the current tab so the order moves out of a waiting
        // status.
        viewModel.confirmGoods(orderNo) {
            if (requireActivity().isFinishing) return@confirmGoods
            viewModel.loadOrders(orderStatus)
        }
    }

    private fun pay(orderNo: String) {
        // The dialog is shown only when it has no live dialog or is hidden, which keeps the same
        // fragment from being added twice on repeated taps.
        if (loadingDialog2.dialog == null || !loadingDialog2.dialog!!.isShowing) {
            DialogUtils.show(loadingDialog2, requireActivity().supportFragmentManager)
        }
        // The callback closes the loading dialog if it is still added, then reloads the list.
        viewModel.pay(requireContext(), orderNo) {
            if (requireActivity().isFinishing) return@pay
            if (loadingDialog2.isAdded) {
                loadingDialog2.dismissAllowingStateLoss()
            }
            viewModel.loadOrders(orderStatus)
        }
        EventTracker.track("click_pay_orderList", "orderListpage")
    }

    /**
     * Delivered on the main thread. A successful result reloads the list while the activity is not
     * finishing; a failed result, or a null event, shows a failure toast through the application
     * context.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payResult(result: PayResult?) {
        if (result != null) {
            if (result.result && !requireActivity().isFinishing) {
                viewModel.loadOrders(orderStatus)
            } else {
                ToastUtils2.show(AppScopes.getApplication(), getString(R.string.daily_pay_fail))
            }
        } else {
            ToastUtils2.show(AppScopes.getApplication(), getString(R.string.daily_pay_fail))
        }
    }
}
