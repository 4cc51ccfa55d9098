/*
 * Shows the shopping cart by splitting the loaded cart into purchasable and unavailable goods, and
 * forwards cart changes (quantity, check state, select all, delete, checkout) to
 * ShoppingCartViewModel. Each change's result comes back through a LiveData observer, which on
 * success calls loadCart again, so the lists are redrawn only from a fresh cart and never patched
 * in place. The bottom button acts as pay or delete depending on isEditMode. The selection
 * captured when that button is tapped is reused later by the delete confirmation and by the
 * inventory-check navigation. Scroll position fades in the title bar background.
 */
package com.zenvetia.mall.cart

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.calligraphy.base.CommonLoadingDialog
import com.zenvetia.calligraphy.utils.DensityUtils2
import com.zenvetia.calligraphy.utils.EventTracker
import app.util.PriceFormatter
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.calligraphy.utils.safeShow
import com.zenvetia.dailystudy.usercenter.order.OrderDetailActivity
import com.zenvetia.mall.entity.GoodsItemEntity
import com.zenvetia.mall.entity.ShoppingCartGoodsEntity
import com.zenvetia.mall.product.MallProductDetailActivity
import com.zenvetia.module.dailylogic.R
import com.zenvetia.module.dailylogic.databinding.ActivityShoppingCartBinding

/**
 * Acts as the CartGoodsListener for both adapters, so item-level taps from either list come back
 * into the callbacks at the end of this class.
 */
class ShoppingCartActivity : BaseActivity(), CartGoodsListener {

    private lateinit var binding: ActivityShoppingCartBinding
    private val viewModel by lazy { ViewModelProvider(this)[ShoppingCartViewModel::class.java] }
    /**
     * Non-cancelable spinner shown only around quantity updates; the updateNumResult observer
     * closes it.
     */
    val loadingDialog: DialogFragment by lazy { CommonLoadingDialog.newInstance(cancelable = false) }

    private lateinit var validAdapter: CartGoodsValidAdapter
    private lateinit var invalidAdapter: CartGoodsInvalidAdapter

    private var cartGoods: ShoppingCartGoodsEntity? = null
    /**
     * These start as empty lists handed to the adapters in setupRecyclerViews; refreshCartViews
     * later replaces them and pushes the new lists with setData.
     */
    private var validGoods: List<GoodsItemEntity> = mutableListOf()
    private var invalidGoods: List<GoodsItemEntity> = mutableListOf()
    /**
     * Snapshot of the checked valid goods taken in onPayClicked; onDeleteConfirmed and the
     * inventoryCheckResult observer both read it, so they act on the selection as it was at tap
     * time.
     */
    private var selectedGoods: List<GoodsItemEntity> = mutableListOf()

    /**
     * Pixel distance over which the title bar fades in, set in onCreate from 60dp.
     */
    private var scrollThreshold = 0f
    private var isEditMode = false
    /**
     * Read from the intent with a default of 0 and forwarded to the order and product detail
     * screens.
     */
    private var classId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityShoppingCartBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)

        scrollThreshold = DensityUtils2.dpToPx(this, 60f).toFloat()
        classId = intent.getIntExtra("classId", 0)

        setupRecyclerViews()
        observeViewModel()
        bindClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // Reloads every time the screen comes back to the foreground, for example after returning
        // from order or product detail.
        viewModel.loadCart()
    }

    private fun setupRecyclerViews() {
        // Title bar starts fully transparent; mutate keeps the alpha change on this view's
        // drawable instead of a shared drawable state.
        binding.titleBar.background.mutate().alpha = 0
        binding.rvValidGoods.layoutManager = LinearLayoutManager(this)
        validAdapter = CartGoodsValidAdapter(validGoods, this)
        binding.rvValidGoods.adapter = validAdapter

        binding.rvInvalidGoods.layoutManager = LinearLayoutManager(this)
        invalidAdapter = CartGoodsInvalidAdapter(invalidGoods, this)
        binding.rvInvalidGoods.adapter = invalidAdapter
    }

    private fun observeViewModel() {
        viewModel.cartGoodsData().observe(this) { goods ->
            if (goods != null && !goods.productList.isNullOrEmpty()) {
                cartGoods = goods
                refreshCartViews()
            } else {
                showEmptyState()
            }
        }

        // Follows both single-item and select-all check changes; on failure nothing is reloaded.
        viewModel.checkStateResult().observe(this) { success ->
            if (success == true) {
                viewModel.loadCart()
            }
        }

        viewModel.deleteResult().observe(this) { success ->
            if (success == true) {
                ToastUtils2.showToast(this, getString(R.string.daily_is_delete_sucess))
                // A successful delete also leaves edit mode.
                showCheckoutButtons()
                viewModel.loadCart()
            }
        }

        viewModel.updateNumResult().observe(this) { success ->
            dismissLoadingDialog()
            if (success == true) {
                viewModel.loadCart()
            } else {
                ToastUtils2.showToast(this, getString(R.string.daily_modify_sucess))
            }
        }

        viewModel.invalidGoodsResult().observe(this) { success ->
            if (success == true) {
                ToastUtils2.showToast(this, getString(R.string.daily_has_invalid))
                viewModel.loadCart()
            }
        }

        viewModel.inventoryCheckResult().observe(this) { success ->
            when (success) {
                true -> OrderDetailActivity.navigateWithOrderList(
                    this, ArrayList(selectedGoods), "SHOP_CAR", classId = classId,
                )
                false -> {
                    ToastUtils2.showToast(this, getString(R.string.daily_number_more_than))
                    OrderDetailActivity.navigateWithOrderList(
                        this, ArrayList(selectedGoods), "SHOP_CAR", classId = classId,
                    )
                }
                else -> ToastUtils2.showToast(this, getString(R.string.daily_check_inventory_fail))
            }
        }
    }

    private fun bindClickListeners() {
        binding.ivBack.setOnClickListener { onBackClicked(it) }
        binding.tvShipping.setOnClickListener { onShippingClicked(it) }
        binding.tvEdit.setOnClickListener { onEditButtonClick(it) }
        binding.tvBill.setOnClickListener { onPayClicked(it) }
        binding.cbSelectAll.setOnCheckedChangeListener { button, isChecked -> onSelectAllChanged(button, isChecked) }

        binding.scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            onScrollChanged(scrollY, scrollThreshold)
        })
    }

    /**
     * Toggles between edit mode (bottom button deletes) and checkout mode (bottom button pays).
     */
    private fun onEditButtonClick(v: View) {
        if (isEditMode) {
            showCheckoutButtons()
        } else {
            showEditButtons()
        }
    }

    private fun showEditButtons() {
        isEditMode = true
        binding.tvEdit.text = getString(R.string.shopping_cart_complete_button_text)
        binding.tvBill.text = getString(R.string.shopping_cart_delete_button_text)
    }

    private fun showCheckoutButtons() {
        isEditMode = false
        binding.tvEdit.text = getString(R.string.shopping_cart_delete_button_text)
        binding.tvBill.text = getString(R.string.shopping_cart_bill_text)
    }

    private fun onPayClicked(v: View) {
        // Recomputed on every tap from valid goods only, so unavailable goods can never be paid
        // for or bulk-deleted; only a status of exactly "CHECKED" counts.
        selectedGoods = validGoods.filter { it.status == "CHECKED" }
        if (isEditMode) {
            EventTracker.trackEvent("click_delete_bottom", "shoppingcart")
            if (selectedGoods.isEmpty()) {
                ToastUtils2.showToast(this, getString(R.string.daily_select_delete_goods))
            } else {
                showDeleteConfirmDialog()
            }
        } else {
            EventTracker.trackEvent("click_pay", "shoppingcart")
            if (selectedGoods.isEmpty()) {
                ToastUtils2.showToast(this, getString(R.string.daily_select_goods))
            } else {
                // The answer arrives through inventoryCheckResult, which decides whether to open
                // order detail.
                viewModel.checkout(selectedGoods)
            }
        }
    }

    private fun onSelectAllChanged(button: CompoundButton, isChecked: Boolean) {
        // Only react to user taps, not to programmatic isChecked updates
        if (button.isPressed) {
            // Applies only to valid goods; the screen updates after checkStateResult triggers a
            // reload.
            viewModel.checkAll(validGoods, isChecked)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshCartViews() {
        // Splits with isValidGoods; an item whose stockNum is null counts as 0 stock and lands in
        // the unavailable list even when published.
        validGoods = cartGoods?.productList?.filter { isValidGoods(it) }?.toMutableList().orEmpty()
        invalidGoods = cartGoods?.productList?.filter { !isValidGoods(it) }?.toMutableList().orEmpty()

        binding.layoutEmpty.visibility = View.GONE
        if (validGoods.isNotEmpty()) {
            binding.layoutValidGoods.visibility = View.VISIBLE
            validAdapter.setData(validGoods)
            binding.layoutBottom.visibility = View.VISIBLE
            // Set in code, so onSelectAllChanged ignores it because the button is not pressed.
            // Here any status other than "UNCHECK" counts as checked.
            binding.cbSelectAll.isChecked = validGoods.none { it.status == "UNCHECK" }
            binding.tvTotalAmount.text = "¥" + PriceFormatter.formatPrice(cartGoods?.totalAmount ?: 0.0)
            binding.tvDiscount.text = getString(R.string.daily_coupon_value1, PriceFormatter.formatPrice(cartGoods?.discountsAmount ?: 0.0))
            // The discount line is hidden when the amount is null or exactly 0.0.
            binding.tvDiscount.visibility = if ((cartGoods?.discountsAmount ?: 0.0) == 0.0) View.GONE else View.VISIBLE
        } else {
            binding.layoutValidGoods.visibility = View.GONE
            binding.layoutBottom.visibility = View.GONE
        }

        if (invalidGoods.isNotEmpty()) {
            binding.rvInvalidGoods.visibility = View.VISIBLE
            invalidAdapter.setData(invalidGoods)
        } else {
            binding.rvInvalidGoods.visibility = View.GONE
        }
    }

    // In stock and published (publicStatus 1)
    private fun isValidGoods(item: GoodsItemEntity): Boolean {
        return (item.stockNum ?: 0) > 0 && item.publicStatus == 1
    }

    // Fades the title bar background in while scrolling up to maxOffset
    private fun onScrollChanged(offsetY: Int, maxOffset: Float) {
        // Alpha rises linearly and then clamps at 255; if 60dp converts to 180px, a scrollY of 90
        // gives 255*90/180 = 127.5, which becomes 127.
        if (offsetY < maxOffset) {
            binding.titleBar.background.mutate().alpha = (255 * offsetY / maxOffset).toInt()
        } else {
            binding.titleBar.background.mutate().alpha = 255
        }
    }

    private fun onBackClicked(v: View) {
        finish()
    }

    private fun onShippingClicked(v: View) {
        ToastUtils2.showToast(this, getString(R.string.daily_go_shipping))
    }

    private fun showDeleteConfirmDialog() {
        CommonDialog.DialogBuilder(this)
            .setMessage(getString(R.string.daily_confirm_delete_tips))
            .setPositiveText(R.string.confirm)
            .setPositiveClickListener { onDeleteConfirmed(it) }
            .setNegativeText(R.string.cancel)
            .build()
            .show()
    }

    private fun onDeleteConfirmed(v: View) {
        // Null ids are sent as 0; the result comes back through deleteResult.
        viewModel.deleteGoods(selectedGoods.map { it.id ?: 0 })
    }

    private fun showEmptyState() {
        binding.layoutEmpty.visibility = View.VISIBLE
        binding.layoutValidGoods.visibility = View.GONE
        binding.rvInvalidGoods.visibility = View.GONE
        binding.layoutBottom.visibility = View.GONE
    }

    private fun showLoadingDialog() {
        // Guards against showing the dialog a second time while it is already visible.
        if (loadingDialog.dialog?.isShowing != true) {
            loadingDialog.safeShow(supportFragmentManager)
        }
    }

    private fun dismissLoadingDialog() {
        // Only an added fragment is dismissed; allowing state loss lets this run even after the
        // activity state is saved.
        if (loadingDialog.isAdded) {
            loadingDialog.dismissAllowingStateLoss()
        }
    }

    override fun onQuantityIncrease(item: GoodsItemEntity) {
        // Blocks the request once the quantity reaches stock. With stock 5 and quantity 5 only the
        // toast appears, and a null stock blocks every increase.
        if (item.productNum >= (item.stockNum ?: 0)) {
            ToastUtils2.showToast(this, getString(R.string.daily_number_more_than))
            return
        }
        showLoadingDialog()
        // Sends a delta of +1 rather than a new total; updateNumResult closes the spinner and
        // reloads on success.
        viewModel.updateProductNum(item.id ?: 0, 1)
    }

    override fun onQuantityDecrease(item: GoodsItemEntity) {
        // Quantity cannot go below 1; removing an item goes through onDeleteGoods instead.
        if (item.productNum <= 1) {
            ToastUtils2.showToast(this, getString(R.string.daily_goods_cannot_less1))
            return
        }
        showLoadingDialog()
        viewModel.updateProductNum(item.id ?: 0, -1)
    }

    override fun onGoodsChecked(item: GoodsItemEntity, isChecked: Boolean) {
        viewModel.updateChecked(item.id ?: 0, isChecked)
    }

    override fun onDeleteGoods(item: GoodsItemEntity) {
        // Tracked as 1 only for goods whose publicStatus is not 0 but whose stock is 0 or null.
        // Unpublished goods (publicStatus 0) and goods in stock report 0.
        val isInvalid = if (item.publicStatus == 0) 0 else if ((item.stockNum ?: 0) <= 0) 1 else 0
        EventTracker.trackEvent("click_delete_goods", "shoppingcart", isInvalid.toString())
        viewModel.deleteGoods(listOf(item.id ?: 0))
    }

    override fun onGoodsCardClick(item: GoodsItemEntity) {
        // A null productSpuId is tracked and passed on as 0.
        EventTracker.trackEvent("click_goodscard_cart", "shoppingcart", (item.productSpuId ?: 0).toString())
        startActivity(MallProductDetailActivity.newIntentWithClassId(
            this, item.productSpuId ?: 0, classId
        ))
    }
}
