/*
 * Backs a product detail screen. loadProductDetail starts three independent coroutine requests,
 * for the product, its specs and its coupons, and each result lands in LiveData that the layout
 * binds. Observers registered in init turn each new product into price text, the strike-price flag
 * and a stock status, and they recompute that status whenever the selected SKU changes. The
 * add-to-cart and buy actions branch on how many SKUs the specs hold: more than one opens the
 * specs dialog, and exactly one is checked with the server first. One-off results such as toasts
 * are sent through SingleLiveData.
 */
package com.zenvetia.mall.product

import android.text.SpannableStringBuilder
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.base.AppInfo
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ListUtils
import com.zenvetia.core.SingleLiveData
import com.zenvetia.mall.MallRepository
import com.zenvetia.mall.dialog.SpecsDetailEntity
import com.zenvetia.mall.dialog.SpecsDetailListBean
import kotlinx.coroutines.launch
import app.util.PriceFormatter
import com.zenvetia.appttstudy.R

class MallProductDetailViewModel(
    private val repo: MallRepository
) : ViewModel() {
    val productData = MutableLiveData<ProductDetailDataObject>()
    val quantity = MutableLiveData("1")
    val quantityDetail = MutableLiveData("1")
    /**
     * Set from the server count and raised by one locally after each successful add, so it shows
     * the local total until getShoppingCartCount runs again.
     */
    val cartCount = MutableLiveData(0)
    val toastMessage = SingleLiveData<String>()
    val specsDialogFlag = SingleLiveData<Boolean>()
    val buySkuId = SingleLiveData<Int>()
    val specsData = MutableLiveData<SpecsDetailEntity>()
    val skuDetail = MutableLiveData<SpecsDetailListBean?>()
    private val skuId = MutableLiveData<Int?>()
    val marketPriceText = MutableLiveData("0")
    val salePriceText = MutableLiveData<CharSequence>("0")
    val showStrikePrice = MutableLiveData(true)
    /**
     * A plain var replaced as a whole by getCouponList, so nothing is notified when it changes.
     */
    var coupons = arrayListOf<CouponDataObject>()
    var skuCount = MutableLiveData(0)
        private set

    /** The names the product detail layout binds these values by. */
    val selectedSku get() = skuDetail
    /**
     * These getters return the same LiveData instances, so a write through either name reaches
     * both; collected and showStrikePrice are one object.
     */
    val collected get() = showStrikePrice
    val badgeCount get() = cartCount
    val currentLabel get() = quantity
    val specs get() = specsData
    val statusCode get() = skuCount
    /**
     * Recomputed on every productData emission: null images gives "1", three images gives "3", and
     * an empty list gives "0".
     */
    val pageTotal: MutableLiveData<String> = MediatorLiveData<String>().apply {
        addSource(productData) { value = (it.images?.size ?: 1).toString() }
    }

    fun fetchShoppingCartCount() = getShoppingCartCount()

    /**
     * -2售罄，-1下架，0可售
     */
    val stockStatus = MutableLiveData(0)

    /**
     * A failed or empty result keeps the previous specsData, and clickBuy does nothing while
     * specsData is still null.
     */
    private fun getProductSpecs(productSpuId: Int) {
        viewModelScope.launch {
            val result = repo.getProductSpecs(productSpuId)
            if (result.isSuccess() && result.value != null) {
                specsData.value = result.value
            }
        }
    }

    /**
     * The checks run in order, so unpublished (-1) wins over sold out (-2): publicStatus 0 with
     * stock 0 yields -1. Null productData or skuDetail never equals 0, so they fall through to 0.
     */
    private fun updateStockStatus() {
        if (productData.value?.publicStatus == 0) {
            stockStatus.value = -1
            return
        }
        if (productData.value?.productStock == 0 || skuDetail.value?.skuStock == 0) {
            stockStatus.value = -2
            return
        }
        stockStatus.value = 0
    }

    init {
        // Runs for every product value, so prices and stock status always follow the latest
        // product.
        productData.observeForever {
            marketPriceText.value = PriceFormatter.formatPrice(it.marketPrice)
            // Equal bounds show one price. Otherwise the text reads as a range, min, then "-",
            // then max.
            if (it.minSalePrice == it.maxSalePrice) {
                salePriceText.value = PriceFormatter.formatPriceText(it.minSalePrice)

            } else {
                salePriceText.value = SpannableStringBuilder(
                    PriceFormatter.formatPriceText(it.minSalePrice)
                ).append("-").append(PriceFormatter.formatPriceText(it.maxSalePrice))
            }
            // Null values count as 0.0. With max 80, market 100 and no deduction the result is
            // true. A deduction of 5 makes it false.
            showStrikePrice.value =
                (it.maxSalePrice ?: 0.0) < (it.marketPrice ?: 0.0) && (it.creditDeductionAmount ?: 0.0) <= 0.0
            updateStockStatus()
        }

        skuDetail.observeForever {
            updateStockStatus()
        }
    }

    private fun getProduct(productSpuId: Int) {
        viewModelScope.launch {
            val result = repo.getProductDetail(productSpuId)
            // A failed request and a successful one with no value both end in the same
            // network-error toast.
            if (result.isSuccess() && result.value != null)
                productData.value = result.value
            else {
                toastMessage.setValue(
                    AppInfo.getInstance().application.getString(
                        R.string.daily_network_error1
                    )
                )
            }
        }
    }

    fun getShoppingCartCount() {
        viewModelScope.launch {
            val result = repo.getShoppingCartCount()
            if (result.isSuccess()) {
                cartCount.value = result.value
            }
        }
    }

    fun clickAddCart() {
        if (productData.value == null) return
        // Zero SKUs does nothing. More than one opens the dialog with false, while clickBuy passes
        // true for the same dialog.
        val d = ListUtils.size((specsData.value?.skuList))
        if (d > 1) {
            specsDialogFlag.value = false
            EventTracker.trackEvent("click_addtocart_detail", "goodsdetailpage", "2")
        } else if (d == 1) {
            val spec = specsData.value?.skuList!![0]

            viewModelScope.launch {
                spec.productSkuId.let {
                    // A null SKU id is checked as 0. Without flag, checkStock only returns 1 or 0,
                    // so those two branches cover every result.
                    when (checkStock(it ?: 0)) {
                        1 -> {
                            addCart(it ?: 0)
                        }
                        0 -> {

                            toastMessage.setValue(
                                AppInfo.getInstance()
                                    .application.getString(R.string.daily_insufficient_inventory)
                            )
                            EventTracker.trackEvent("click_addtocart_detail", "goodsdetailpage", "0")

                        }
                    }
                }
            }

        }
    }

    fun clickBuy() {
        if (productData.value == null) return
        // Unlike clickAddCart, this returns early when the specs have not loaded yet.
        val sp = specsData.value ?: return
        val d = ListUtils.size((sp.skuList))
        if (d > 1) {
            specsDialogFlag.value = true
            EventTracker.trackEvent("click_buynow_detail", "goodsdetailpage", "2")
        } else if (d == 1) {
            val spec = specsData.value!!.skuList!![0]
            viewModelScope.launch {
                spec.productSkuId.let {
                    // With flag set, -1 marks a response that contains an unpublished product, and
                    // it gets its own message.
                    when (checkStock(it ?: 0, flag = true)) {
                        1 -> {
                            // Sent once to the observer, which carries the buy on with this SKU.
                            buySkuId.value = it ?: 0
                            EventTracker.trackEvent("click_buynow_detail", "goodsdetailpage", "1")
                        }
                        0 -> {
                            toastMessage.setValue(
                                AppInfo.getInstance().application.getString(
                                    R.string.daily_goods_not_exits
                                )
                            )
                            EventTracker.trackEvent("click_buynow_detail", "goodsdetailpage", "0")
                        }
                        -1 -> {
                            toastMessage.setValue(
                                AppInfo.getInstance().application.getString(
                                    R.string.daily_no_goods
                                )
                            )
                            EventTracker.trackEvent("click_buynow_detail", "goodsdetailpage", "0")
                        }
                    }
                }
            }

        }
    }

    /**
     * Adds one to cartCount no matter what num is. The callers shown all use the default of 1.
     */
    private fun addCart(productSkuId: Int, num: Int = 1) {
        viewModelScope.launch {
            val result = repo.addCart(
                productSkuId, num, "PRODUCT_LIST"
            )
            if (result.isSuccess() && result.value == true) {
                toastMessage.setValue(
                    AppInfo.getInstance().application.getString(
                        R.string.daily_add_shipping_cart_sucess
                    )
                )
                cartCount.value = (cartCount.value ?: 0) + 1
                EventTracker.trackEvent("click_addtocart_detail", "goodsdetailpage", "1")
            } else {
                // The server's description is shown when present, otherwise the generic failure
                // text.
                toastMessage.setValue(
                    result.rsdesp ?: AppInfo.getInstance().application.getString(
                        R.string.daily_add_shipping_cart_fail
                    )
                )
                EventTracker.trackEvent("click_addtocart_detail", "goodsdetailpage", "0")
            }
        }
    }

    /**
     * 1 in stock, 0 out of stock, -1 (only when [flag] is set) contains an unpublished product
     */
    private suspend fun checkStock(skuId: Int, quantity: Int = 1, flag: Boolean = false): Int {
        // Only the first list entry is checked. A failed request, an empty list or isStock false
        // all return 0. The unpublished check runs only after stock is confirmed, and only when
        // flag is set.
        val result = repo.checkStock(skuId, quantity)
        if (result.isSuccess()) {
            val stock = result.value?.list?.getOrNull(0)?.isStock == true
            if (stock) {
                if (flag && result.value?.isHaveNotPublicProduct == true) return -1
                return 1
            }
        }
        return 0
    }

    /**
     * The three launches run concurrently and can finish in any order, so specs may arrive before
     * the product.
     */
    fun loadProductDetail(productId: Int) {
        getProduct(productId)
        getProductSpecs(productId)
        getCouponList(productId)
    }

    private fun getCouponList(productSpuId: Int) {
        viewModelScope.launch {
            val result = repo.getCouponList(productSpuId)
            // On failure the previous coupons stay, and a null list becomes an empty one.
            if (result.isSuccessDataNotNull()) {
                coupons = result.value?.list ?: arrayListOf()
            }
        }

    }

}
