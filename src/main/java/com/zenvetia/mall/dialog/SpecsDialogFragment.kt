/*
 * Shows a bottom dialog where the user picks one SKU of a product, sets a quantity and then either
 * adds it to the cart or goes to checkout. Product details either come in ready-made or are loaded
 * by the view model from the product id in the arguments. An observer on the view model's details
 * fills the header and the SKU list. Clicking a SKU sets selectedSpec and resets the quantity, and
 * every button checks that SKU first. Only the product id, channel code and flag go into the
 * arguments Bundle; the rest of the setup is held in plain fields.
 */
package com.zenvetia.mall.dialog

import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.zenvetia.calligraphy.base.SimpleItemClickListener
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import com.zenvetia.calligraphy.ui.photopreview.PhotoPreviewOriginActivity
import com.zenvetia.calligraphy.utils.EventTracker
import app.util.PriceFormatter
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.calligraphy.utils.DensityUtils2
import com.zenvetia.dailystudy.usercenter.order.OrderDetailActivity
import com.zenvetia.mall.entity.GoodsItemEntity
import com.zenvetia.module.dailylogic.R
import com.zenvetia.module.dailylogic.databinding.DialogSpeificationBinding
import kotlinx.coroutines.launch

class SpecsDialogFragment : DialogFragment() {

    companion object {

        /**
         * Builds the dialog and sets both its arguments and its fields; a null flag is stored as
         * false because of the flag == true test.
         */
        fun newInstance(
            data: SpecsDetailEntity? = null,
            productId: Int,
            secChannelCode: String,
            flag: Boolean? = false,
            clickedData: SpecsDetailListBean? = null,
            quantityCallback: ((Int) -> Unit)? = null,
            specSelectedCallback: ((SpecsDetailListBean?) -> Unit)? = null,
            roundId: Int = 0,
            courseId: Int = 0,
            source: String = ""
        ): DialogFragment {
            val dialogFragment = SpecsDialogFragment()
            val args = Bundle()
            args.putInt("bundleData", productId)
            args.putString("bundleDataExt", secChannelCode)
            args.putBoolean("bundleDataExt1", flag == true)
            dialogFragment.arguments = args
            dialogFragment.selectedSpec = clickedData
            dialogFragment.specSelectedCallback = specSelectedCallback
            dialogFragment.quantityCallback = quantityCallback
            dialogFragment.detailEntity = data
            dialogFragment.roundId = roundId
            dialogFragment.courseId = courseId
            dialogFragment.source = source
            return dialogFragment
        }
    }

    lateinit var mViewBinding: DialogSpeificationBinding
    val mViewModel by viewModels<SpecsViewModel>()
    var adapter: SpecsAdapter? = null
        private set
    private var selectedSpec: SpecsDetailListBean? = null
    private var detailEntity: SpecsDetailEntity? = null

    private var quantityCallback: ((Int) -> Unit)? = null
    private var specSelectedCallback: ((SpecsDetailListBean?) -> Unit)? = null

    private var roundId: Int = 0
    private var courseId: Int = 0
    private var source: String = ""

    /**
     * Bundle.getInt returns 0 for a missing key, so this is null only when arguments itself is
     * null.
     */
    private val bundleData: Int? by lazy { arguments?.getInt("bundleData") }
    private val bundleSecChannelCode: String? by lazy { arguments?.getString("bundleDataExt") }
    private val bundleFlag: Boolean? by lazy { arguments?.getBoolean("bundleDataExt1") }

    /**
     * Kept between 1 and the selected SKU's skuStock by the plus and minus buttons, and reset to 1
     * whenever a SKU is clicked.
     */
    private var quantity = 1

    /**
     * With the flag set, the buy button acts as a confirm button, so its clicks are tracked under
     * a different event name.
     */
    private fun buyAction() = if (bundleFlag == true) {
        "click_sure_spec"
    } else {
        "click_buynow_spec"
    }

    /**
     * Sends one line item for the selected SKU (id 0 if none) to the order page, then closes the
     * dialog.
     */
    private fun openOrderPage(quantity: Int) {
        val item = GoodsItemEntity().also { goodsItemEntity ->
            goodsItemEntity.productId = selectedSpec?.productSkuId ?: 0
            goodsItemEntity.productNum = quantity
            goodsItemEntity.roundId = roundId
            goodsItemEntity.courseId = courseId
            goodsItemEntity.source = source
        }
        val listOf = arrayListOf(item)
        OrderDetailActivity.navigateWithOrders(
            context = requireContext(),
            checkStockData = listOf,
            orderSource = "ITEM_PAGE"
        )
        dismissAllowingStateLoss()
    }

    /**
     * Asks the view model for stock on the selected SKU at the current quantity. Its three
     * outcomes are: an unpublished product, enough stock (which goes on to the order page), or no
     * stock. Each outcome records a tracking event with "1" or "0".
     */
    private suspend fun checkStockFlow() {
        val productId = selectedSpec?.productSkuId ?: 0
        val result = mViewModel.checkStock(productId, quantity)
        if (result.isSuccess && result.value != null) {
            val entity = result.value
            if (entity?.isHaveNotPublicProduct == true) {
                ToastUtils2.show(requireContext(), getString(R.string.daily_no_goods))
                EventTracker.track(buyAction(), "specselsctionpage", "0")
            } else {
                // Only the first entry of the returned list is looked at, since a single SKU was
                // checked.
                val checkStockRes = entity?.list?.get(0)
                if (checkStockRes != null && checkStockRes.isStock == true && (checkStockRes.stockNum ?: 0) > 0) {
                    // Clamps the order to what is left, e.g. quantity 5 with stockNum 3 orders 3;
                    // a null or zero stockNum is treated as out of stock.
                    if ((checkStockRes.stockNum ?: 0) < quantity) {
                        quantity = (checkStockRes.stockNum ?: 0)
                    }
                    EventTracker.track(buyAction(), "specselsctionpage", "1")
                    openOrderPage(quantity)
                } else {
                    ToastUtils2.show(requireContext(), getString(R.string.daily_no_spec))
                    EventTracker.track(buyAction(), "specselsctionpage", "0")
                }
            }
        } else {
            // A failed call or a missing value records a failure event without showing a toast.
            EventTracker.track(buyAction(), "specselsctionpage", "0")
        }
    }

    /**
     * Adds to the cart the count shown in goodsNumber; that text is rewritten after every change
     * to quantity, so it matches the field.
     */
    private suspend fun addToCartFlow() {
        val productId = selectedSpec?.productSkuId ?: 0
        val num = mViewBinding.goodsNumber.text.toString().toInt()
        val addToCart = mViewModel.addShop(
            productId, num, bundleSecChannelCode ?: "", roundId, courseId, source
        )
        // On success the callback gets the quantity field, and the dialog is dismissed before the
        // success event is tracked.
        if (addToCart.isSuccess) {
            ToastUtils2.show(requireContext(), getString(R.string.daily_add_shipping_cart_sucess))
            quantityCallback?.invoke(quantity)
            dismissAllowingStateLoss()
            EventTracker.track(
                "click_addtocart_spec",
                "specselsctionpage", "1"
            )
        } else {
            // The server's rsdesp message is preferred, with a generic failure string as fallback.
            ToastUtils2.show(
                requireContext(),
                addToCart.rsdesp ?: getString(R.string.daily_add_shipping_cart_fail)
            )
            EventTracker.track(
                "click_addtocart_spec",
                "specselsctionpage", "0"
            )
        }
    }

    /**
     * Guard used by the add-to-cart, plus, minus and buy buttons: it fails with a toast when no
     * SKU is selected, or when its skuStock is null or at most 0 (e.g. skuStock 0 gives
     * daily_no_spec).
     */
    private fun hasValidSpec(): Boolean {
        if (selectedSpec == null) {
            ToastUtils2.show(requireContext(), getString(R.string.daily_select_spec))
            return false
        }

        if ((selectedSpec?.skuStock ?: 0) <= 0) {
            ToastUtils2.show(requireContext(), getString(R.string.daily_no_spec))
            return false
        }
        return true
    }

    private fun setupViews() {
        // Strike-through is added to the paint's existing flags.
        mViewBinding.marketPrice.paint.flags = mViewBinding.marketPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        mViewBinding.goodsNumber.text = quantity.toString()

        // In confirm mode only the buy button is shown, relabelled as confirm.
        if (bundleFlag == true) {
            mViewBinding.addCart.visibility = View.GONE
            mViewBinding.buyNow.text = getString(R.string.confirm)
        } else {
            mViewBinding.addCart.visibility = View.VISIBLE
            mViewBinding.buyNow.text = getString(R.string.daily_buy_now)
        }

        // A wrapping row layout lets SKU chips of different widths flow onto several lines.
        val flexboxLayoutManager = FlexboxLayoutManager(requireContext())
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        flexboxLayoutManager.flexDirection = FlexDirection.ROW

        adapter = SpecsAdapter()
        mViewBinding.specsList.layoutManager = flexboxLayoutManager
        mViewBinding.specsList.adapter = adapter

        adapter?.setListener(object : SimpleItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Refreshes the header for the clicked SKU, taken by position from the view
                // model's current skuList. It does the same work as the observer in
                // bindSpecDetails, but only for a selected spec.
                val data = mViewModel.getSpecsDetails().value
                selectedSpec = data?.skuList?.get(position)
                mViewBinding.goodsImage.setImageURI(selectedSpec?.thumbnail)
                mViewBinding.goodsPrice.text = PriceFormatter.format(selectedSpec?.salePrice)
                if ((selectedSpec?.creditDeductionAmount ?: 0.0) > 0.0) {
                    mViewBinding.creditDeduction.visibility = View.VISIBLE
                    mViewBinding.creditDeduction.text =
                        PriceFormatter.format(selectedSpec?.creditDeductionAmount ?: 0.0)
                } else {
                    mViewBinding.creditDeduction.visibility = View.GONE
                }

                // The market price shows only with no credit deduction and when it differs from
                // the sale price, e.g. market 99 and sale 79 show "¥99".
                mViewBinding.marketPrice.text =
                    if (mViewBinding.creditDeduction.visibility != View.VISIBLE && selectedSpec?.marketPrice != selectedSpec?.salePrice) {
                        "¥${selectedSpec?.marketPrice}"
                    } else {
                        ""
                    }

                mViewBinding.inventory.text = getString(R.string.daily_inventory_value1, selectedSpec?.skuStock)
                // The count goes back to 1 so that a count from a previous SKU cannot exceed the
                // new SKU's stock.
                quantity = 1
                mViewBinding.goodsNumber.text = quantity.toString()
                specSelectedCallback?.invoke(selectedSpec)
            }

            override fun onItemLongClick(view: View, position: Int): Boolean {
                return false
            }
        })

        mViewBinding.goodsImage.setOnClickListener {
            // Before any SKU is picked, the preview uses the product-wide thumbnail.
            val imageUrl = if (selectedSpec == null) {
                mViewModel.getSpecsDetails().value?.thumbnail
            } else {
                selectedSpec?.thumbnail
            }
            val imageBean = ImageBean().apply {
                url = imageUrl
            }

            requireActivity().startActivity(
                PhotoPreviewOriginActivity.newIntent(requireContext(), arrayListOf(imageBean), 0, false, false)
            )
        }
        // Unlike the buy button, a blocked add-to-cart click still records a failure event.
        mViewBinding.addCart.setOnClickListener {
            if (!hasValidSpec()) {
                EventTracker.track(
                    "click_addtocart_spec",
                    "specselsctionpage", "0"
                )
                return@setOnClickListener
            }

            lifecycleScope.launch {
                addToCartFlow()
            }
        }

        mViewBinding.plusButton.setOnClickListener {
            if (!hasValidSpec()) {
                return@setOnClickListener
            }

            // Stops at the SKU's stock, e.g. with skuStock 3 and quantity 3 a further tap only
            // shows a toast.
            if (quantity >= (selectedSpec?.skuStock ?: 0)) {
                ToastUtils2.show(requireContext(), getString(R.string.daily_goods_cannot_more))
                return@setOnClickListener
            }
            quantity += 1
            mViewBinding.goodsNumber.text = quantity.toString()
        }

        mViewBinding.minusButton.setOnClickListener {
            if (!hasValidSpec()) {
                return@setOnClickListener
            }

            // The count never drops below 1.
            if (quantity == 1) {
                ToastUtils2.show(requireContext(), getString(R.string.daily_goods_cannot_less))
                return@setOnClickListener
            }
            quantity -= 1
            mViewBinding.goodsNumber.text = quantity.toString()
        }
        mViewBinding.closeButton.setOnClickListener {
            dismissAllowingStateLoss()
        }
        mViewBinding.buyNow.setOnClickListener {
            if (!hasValidSpec()) {
                return@setOnClickListener
            }

            // Runs in the fragment's lifecycleScope, so the stock check and navigation are tied to
            // the fragment's lifecycle.
            lifecycleScope.launch {
                checkStockFlow()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so that it applies to the dialog built after this.
        setStyle(STYLE_NORMAL, R.style.videoDialogPortraitTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding = DialogSpeificationBinding.inflate(LayoutInflater.from(context), container, false)
        return mViewBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Pins the window to the bottom, at full width and 500 dp high converted to pixels.
        dialog?.window?.let {
            it.setGravity(Gravity.BOTTOM)
            val attributes = it.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = DensityUtils2.toPx(requireContext(), 500f).toInt()
            it.attributes = attributes
        }
        // The details observer is registered before setupViews creates the adapter; inside the
        // observer, adapter?.run skips the list update while the adapter is still null.
        bindSpecDetails()
        setupViews()
    }

    private fun bindSpecDetails() {
        // Uses the passed-in details if there are any; otherwise it loads them by product id, and
        // nothing is loaded when there are no arguments.
        if (detailEntity == null) {
            bundleData?.let {
                mViewModel.loadSpecsDetails(it)
            }
        } else {
            mViewModel.setSpecsDetails(detailEntity!!)
        }

        // A selected spec takes precedence over the product-wide details
        mViewModel.getSpecsDetails().observe(viewLifecycleOwner, Observer {
            mViewBinding.goodsImage.setImageURI(
                if (selectedSpec != null) selectedSpec?.thumbnail else it?.thumbnail
            )
            // With no SKU selected, a price range shows both ends, e.g. min 59 and max 99 give the
            // formatted "59" + "-" + "99"; equal bounds show one price.
            mViewBinding.goodsPrice.text = if (selectedSpec != null) {
                PriceFormatter.format(selectedSpec?.salePrice)
            } else if (it?.minSalePrice == it?.maxSalePrice) {
                PriceFormatter.format(it?.minSalePrice)
            } else {
                SpannableStringBuilder(PriceFormatter.format(it?.minSalePrice)).append("-")
                    .append(PriceFormatter.format(it?.maxSalePrice))
            }
            // A SKU's credit deduction is shown if positive; the product-wide deduction is shown
            // only while no SKU is selected.
            if ((selectedSpec?.creditDeductionAmount ?: 0.0) > 0.0) {
                mViewBinding.creditDeduction.visibility = View.VISIBLE
                mViewBinding.creditDeduction.text = PriceFormatter.format(selectedSpec?.creditDeductionAmount ?: 0.0)
            } else if (selectedSpec == null && (it?.creditDeductionAmount ?: 0.0) > 0.0) {
                mViewBinding.creditDeduction.visibility = View.VISIBLE
                mViewBinding.creditDeduction.text = PriceFormatter.format(it?.creditDeductionAmount ?: 0.0)
            } else {
                mViewBinding.creditDeduction.visibility = View.GONE
            }

            // The struck-through market price needs no visible credit deduction and a positive
            // product marketPrice. For a range it is always shown. For a single price or a
            // selected SKU it is shown only when it differs from the sale price.
            mViewBinding.marketPrice.text =
                if (mViewBinding.creditDeduction.visibility != View.VISIBLE && (it?.marketPrice?.compareTo(0) ?: 0) > 0) {
                    if (selectedSpec != null) {
                        if (selectedSpec?.marketPrice != selectedSpec?.salePrice) {
                            "¥${selectedSpec?.marketPrice}"
                        } else {
                            ""
                        }
                    } else if (it?.minSalePrice == it?.maxSalePrice) {
                        if (it?.marketPrice != it?.minSalePrice) {
                            "¥${it?.marketPrice}"
                        } else {
                            ""
                        }
                    } else {
                        "¥${it?.marketPrice}"
                    }
                } else {
                    ""
                }
            // Shows the selected SKU's stock, or the product's total stock before any selection.
            mViewBinding.inventory.text =
                if (selectedSpec != null) {
                    getString(R.string.daily_inventory_value1, selectedSpec?.skuStock)
                } else {
                    getString(R.string.daily_inventory_value1, it?.totalStock)
                }
            adapter?.run {
                // Finds the selected spec in the new list by equality; it gives -1 when nothing
                // matches or the list is null.
                var index = it?.skuList?.indexOfFirst {
                    it == selectedSpec
                } ?: -1
                setSelectedIndex(index)
                // The selection index is set before the list is replaced, and the full refresh
                // then redraws every chip with that selection.
                replaceAll(it?.skuList)
                notifyDataSetChanged()
            }
        })
    }
}
