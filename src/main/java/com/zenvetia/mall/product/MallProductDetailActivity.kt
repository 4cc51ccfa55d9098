/*
 * Shows a mall product's detail page. onCreate reads ids from the launching Intent, binds the
 * layout to MallProductDetailViewModel, registers observers and click listeners in bindViewModel,
 * and then asks the view model to load the product. Each productData value is passed to the bind*
 * helpers, which fill in the description images, attribute rows, service text, coupons and labels.
 * Buy and add-to-cart taps go to the view model. Its buySkuId value opens the order page, and its
 * specsDialogFlag value opens the spec picker, which writes back to cartCount and skuDetail.
 * Scroll listeners show or hide the anchor indicator and the back-to-top button by comparing the
 * scroll offset with measured positions.
 */
package com.zenvetia.mall.product

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.base.banner.BannerV
import com.zenvetia.calligraphy.ui.bbs.DrawableSpan
import com.zenvetia.calligraphy.utils.AndroidUtils
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ListUtils
import com.zenvetia.calligraphy.utils.LoginChecker
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.dailystudy.usercenter.order.OrderDetailActivity
import com.zenvetia.dailystudy.usercenter.order.entity.OrderExtBean
import com.zenvetia.mall.MallRepository
import com.zenvetia.mall.cart.ShoppingCartActivity
import com.zenvetia.mall.dialog.CustomerInfoDialog
import com.zenvetia.mall.dialog.SpecsDialogFragment
import com.zenvetia.mall.entity.GoodsItemEntity
import com.zenvetia.mall.gooddetail.GoodServiceInfoDialog
import com.zenvetia.module.dailylogic.databinding.ActivityMallProductDetailBinding
import com.zenvetia.module.dailylogic.databinding.ItemMallProductDetailAttrBinding
import account.BrandManager
import com.zenvetia.appttstudy.R
import org.json.JSONArray

@Route(path = "/dailylogic/MallProductDetailActivity")
class MallProductDetailActivity : BaseActivity(){
    /**
     * Nullable only until onCreate inflates it. Every later access uses !!, so no helper may run
     * before onCreate sets it.
     */
    private var binding: ActivityMallProductDetailBinding? = null
    /**
     * Built when the Activity is constructed, using the shared MallRepository instance, so each
     * Activity instance owns its own view model.
     */
    private val viewModel =
        MallProductDetailViewModel(MallRepository.getInstance())
    
    /**
     * Created once in onCreate and attached to the banner.
     */
    private var bannerAdapter: MallProductDetailBannerAdapter? = null
    /**
     * Created on the first non-empty coupon list and reused for later lists.
     */
    private var couponAdapter: MallProductCouponAdapter? = null
    private var labelAdapter: MallProductLabelAdapter? = null
    /**
     * Scroll offset at which the anchor indicator appears. It stays 1000 until setupScrollTracking
     * replaces it with the measured Y of scrollAnchor.
     */
    private var scrollThreshold = 1000
    /**
     * Cached service icon, created and sized on the first non-empty service text.
     */
    private var serviceDrawable: Drawable? = null
    
    /**
     * Read from bundleDataExt2. The value 5 hides the customer service and cart controls and skips
     * the cart count fetch in onStart.
     */
    private var productType: Int = 0
    private var classId: Int = 0
    /**
     * Read from bundleDataExt1. Only a value above 0 is attached to the order as an OrderExtBean.
     */
    private var extraId: Int = -1
    private var roundId: Int = 0
    private var courseId: Int = 0
    /**
     * Read from the "source" extra, or empty when absent. It is forwarded to the order entity and
     * to the spec dialog opened from specsDialogFlag.
     */
    private var source: String = ""

    // 添加购物车
    private fun onAddCartClick(v: View) {
        AndroidUtils.ClickGuard.check(v)
        // Stops here when LoginChecker.check returns true. The same guard comes before the other
        // user actions.
        if (LoginChecker.check(this)) return
        viewModel.clickAddCart()
    }

    // 购物车
    private fun onCartButtonClick(v: View) {
        if (LoginChecker.check(this)) return
        val intent = Intent()
        intent.putExtra("classId", classId)
        intent.setClass(this, ShoppingCartActivity::class.java)
        startActivity(intent)
        EventTracker.track("click_shoppingcart_detail", "goodsdetailpage")
    }

    // 商品规格
    private fun onSpecsClick(v: View) {
        if (LoginChecker.check(this)) return
        // Passes whatever specs and selected SKU the view model holds right now. Either may still
        // be null if the product has not loaded yet.
        val specsData = viewModel.specsData.value
        val spuId = viewModel.productData.value?.productSpuId ?: 0
        // Opened with the purchase flag set to false and without source, unlike the dialog opened
        // from specsDialogFlag.
        SpecsDialogFragment.newInstance(
            specsData,
            spuId,
            "PRODUCT_PAGE",
            false,
            viewModel.skuDetail.value,
            { num ->
                // 累加现有购物车数量,而不是直接覆盖
                viewModel.cartCount.value = (viewModel.cartCount.value ?: 0) + num
            },
            { sku ->
                viewModel.skuDetail.value = sku
            },
            roundId,
            courseId
        ).show(supportFragmentManager, "SpecsDialogFragment")
        EventTracker.track("click_specselsction", "goodsdetailpage")
    }


    // 滚动回到开始位置
    private fun onScrollToTopClick(v: View?) {
        binding!!.scrollView.smoothScrollTo(0, 0)
    }

    // 滚动到 scrollAnchor 所在位置
    private fun onScrollToServiceClick(v: View) {
        // getY is the anchor's offset inside its parent, and it is used directly as the scroll
        // target.
        binding!!.scrollView.smoothScrollTo(0, binding!!.scrollAnchor.getY().toInt())
    }

    // 滚动回到头部
    private fun onScrollToHeaderClick(v: View?) {
        binding!!.scrollView.smoothScrollTo(0, 0)
    }

    // 联系客服
    private fun onCustomerClick(v: View) {
        if (LoginChecker.check(this)) return
        CustomerInfoDialog.newInstance().show(supportFragmentManager, "CustomerInfoDialog")
        EventTracker.track("click_customer", "goodsdetailpage")
    }

    // 购买
    private fun onBuyClick(v: View) {
        AndroidUtils.ClickGuard.check(v)
        if (LoginChecker.check(this)) return
        viewModel.clickBuy()
    }

    // 服务信息
    private fun onServiceInfoClick(v: View?) {
        val productData = viewModel.productData.value
        // The dialog opens only when otherAttrsList has entries, but the tracking event below
        // fires either way.
        if (!ListUtils.isEmpty(productData?.otherAttrsList)) {
            GoodServiceInfoDialog.newInstance(viewModel.productData.value!!.otherAttrsList!!)
                .show(supportFragmentManager, "GoodServiceInfoDialog")
        }
        EventTracker.track("click_service", "goodsdetailpage")
    }

    /**
     * 展示商品属性
     */
    private fun bindProductAttrs(productAttrsJson: String?) {
        // Null or empty JSON leaves layoutAttrs untouched. JSON that fails to parse also returns
        // without changing its visibility.
        if (productAttrsJson.isNullOrEmpty()) return
        val productAttrsList: JSONArray
        try {
            productAttrsList = JSONArray(productAttrsJson)
        } catch (e: Exception) {
            return
        }
        val length = productAttrsList.length()
        // An array that parses but is empty, such as "[]", hides the attribute section.
        if (length == 0) {
            binding!!.layoutAttrs.setVisibility(View.GONE)
            return
        }
        binding!!.layoutAttrs.setVisibility(View.VISIBLE)
        for (i in 0 until length) {
            // Entries that are not JSON objects are skipped. A missing key comes back from
            // optString as an empty string, so a row is still added for it.
            val productAttrItem = productAttrsList.optJSONObject(i) ?: continue
            val attrKey = productAttrItem.optString("attr_key")
            val attrValue = productAttrItem.optString("attr_value")
            addAttrRow(attrKey, attrValue)
        }
    }

    /**
     * 优惠券
     */
    private fun bindCoupons(obj: ProductDetailDataObject) {
        // A null or empty coupon list hides the whole coupon row.
        if (obj.couponList == null || obj.couponList!!.isEmpty()) {
            binding!!.layoutCoupon.setVisibility(View.GONE)
            return
        }
        binding!!.layoutCoupon.setVisibility(View.VISIBLE)
        // The adapter and layout manager are set up only on the first non-empty list. Later calls
        // only replace the adapter's items.
        if (couponAdapter == null) {
            couponAdapter = MallProductCouponAdapter(this)
            binding!!.rvCoupon.setAdapter(couponAdapter)

            val flexBoxLayoutManager = FlexBoxLayoutManagerMaxLines(this)
            // Wrapping is enabled, but the line count is capped at 1 through
            // FlexBoxLayoutManagerMaxLines.
            flexBoxLayoutManager.setMaxLines(1)
            flexBoxLayoutManager.flexWrap = FlexWrap.WRAP

            binding!!.rvCoupon.setLayoutManager(flexBoxLayoutManager)
        }
        val adapter = couponAdapter!!
        adapter.items.clear()
        adapter.items.addAll(obj.couponList!!)

        // The dialog opened from this row reads viewModel.coupons, not obj.couponList.
        binding!!.layoutCoupon.setOnClickListener(View.OnClickListener { v: View -> onCouponListClick(v) })
    }

    /**
     * 优惠券点击
     * @param v
     */
    private fun onCouponListClick(v: View) {
        if (LoginChecker.check(this)) return
        // When coupons is null or empty, no dialog opens.
        if (viewModel.coupons != null && !viewModel.coupons!!.isEmpty()) CouponListDialog.newInstance(
            viewModel.coupons
        ).show(
            supportFragmentManager, "CouponListDialog"
        )
    }

    /**
     * 标签
     */
    private fun bindLabels(obj: ProductDetailDataObject) {
        if (obj.labels == null || obj.labels!!.isEmpty()) {
            binding!!.rvLabel.setVisibility(View.GONE)
            return
        }
        binding!!.rvLabel.setVisibility(View.VISIBLE)
        // Same one-time setup as the coupons, but with a plain FlexboxLayoutManager, so labels
        // wrap over as many rows as they need.
        if (labelAdapter == null) {
            labelAdapter = MallProductLabelAdapter(this)
            binding!!.rvLabel.setAdapter(labelAdapter)

            val flexBoxLayoutManager = FlexboxLayoutManager(this)
            flexBoxLayoutManager.flexWrap = FlexWrap.WRAP

            binding!!.rvLabel.setLayoutManager(flexBoxLayoutManager)
        }
        labelAdapter!!.setData(obj.labels)
    }


    /**
     * 详情图片
     */

    private fun bindDescImages(obj: ProductDetailDataObject) {
        // Clears earlier images first, so binding again does not stack duplicates. A null string
        // leaves the section empty.
        binding!!.llDescImages.removeAllViews()
        if (obj.descInfoImgs == null) return
        // Each comma-separated entry becomes its own full-width ImageView loaded by Glide, in the
        // order of the string.
        for (item in obj.descInfoImgs!!.split(",")) {
            val imageView = ImageView(this)
            imageView.setLayoutParams(
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            binding!!.llDescImages.addView(imageView)
            Glide.with(imageView).asBitmap().load(item).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    glideAnimation: Transition<in Bitmap>?
                ) {
                    imageView.setImageBitmap(resource)
                    // Posted so the view has been laid out and getWidth returns its real width.
                    imageView.post(Runnable {
                        val bitmapWidth = resource.getWidth()
                        val bitmapHeight = resource.getHeight()
                        Log.e(
                            "duoduo",
                            "onResourceReady: width=" + bitmapWidth + ", height=" + bitmapHeight
                        )
                        val viewWidth = imageView.getWidth()
                        // Keeps the bitmap's aspect ratio at the view's width, and the 0.1 factors
                        // cancel out. Example: a 750x1500 bitmap in a view 1080 wide gives 1500 *
                        // (108 / 75) = 2160.
                        val viewHeight =
                            (bitmapHeight * ((viewWidth * 0.1).toFloat() / (bitmapWidth * 0.1)
                                .toFloat())).toInt()
                        val params = imageView.getLayoutParams()
                        params.height = viewHeight
                        imageView.setLayoutParams(params)
                    })
                }
            })
        }
    }

    /**
     * 服务文字
     */
    private fun bindServiceText(s: String?) {
        // Null or empty text hides the title, the container and the text together.
        val empty = TextUtils.isEmpty(s)
        if (empty) {
            binding!!.tvServiceTitle.setVisibility(View.GONE)
            binding!!.layoutServiceInfo.setVisibility(View.GONE)
            binding!!.tvServiceInfo.setVisibility(View.GONE)
            return
        } else {
            binding!!.tvServiceTitle.setVisibility(View.VISIBLE)
            binding!!.layoutServiceInfo.setVisibility(View.VISIBLE)
            binding!!.tvServiceInfo.setVisibility(View.VISIBLE)
        }
        if (serviceDrawable == null) {
            serviceDrawable =
                resources.getDrawable(R.drawable.activity_mall_product_detail_icon_service)
            // The icon is 14dp square, with its bounds moved down by 1px.
            val size = DensityUtils.dp2px(this, 14f).toInt()
            serviceDrawable!!.setBounds(0, 1, size, size + 1)
        }
        val builder = SpannableStringBuilder()
        // 由逗号分隔, 每项开头的占位字符替换为服务图标
        if (s != null) {
            for (item in s.split(",")) {
                if (TextUtils.isEmpty(item)) {
                    continue
                }
                // Example: "A,,B" skips the empty middle item and builds "a A  a B  ", with icon
                // spans over offsets 0 to 1 and 5 to 6.
                val idx = builder.length
                builder.append("a $item")
                builder.append("  ")
                // The span covers just the single placeholder character, so the drawable is drawn
                // in its place.
                builder.setSpan(
                    DrawableSpan(serviceDrawable!!),
                    idx,
                    idx + 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
        binding!!.tvServiceInfo.text = builder
    }

    private fun addAttrRow(key: String?, value: String?) {
        val inflater = LayoutInflater.from(this)
        // Inflated with attachToRoot set to false and then added explicitly, so each call appends
        // one row at the end of llAttrs.
        val itemBinding =
            ItemMallProductDetailAttrBinding.inflate(inflater, binding!!.llAttrs, false)
        itemBinding.tvAttrKey.text = key
        itemBinding.tvAttrValue.text = value

        binding!!.llAttrs.addView(itemBinding.getRoot())
    }

    private fun setupScrollTracking() {
        // Posted so scrollAnchor has a laid-out Y before it becomes the threshold. The listener is
        // installed only after that.
        binding!!.scrollAnchor.post {
            scrollThreshold = binding!!.scrollAnchor.getY().toInt()
            binding!!.scrollView.setOnScrollChangeListener(object :
                NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(
                    v: NestedScrollView,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    // The indicator shows once the scroll reaches the anchor. For example, with
                    // the anchor at Y 1800 it shows from scrollY 1800 onward.
                    if (scrollY < scrollThreshold) {
                        binding!!.anchorIndicator.setVisibility(View.GONE)
                    } else {
                        binding!!.anchorIndicator.setVisibility(View.VISIBLE)
                    }

                    // Back-to-top shows once the page has scrolled at least one scroll-view
                    // height, the height stored in onCreate.
                    if (scrollY < scrollViewHeight) {
                        binding!!.ivBackTop.setVisibility(View.GONE)
                    } else {
                        binding!!.ivBackTop.setVisibility(View.VISIBLE)
                    }
                }
            })
        }
    }

    private fun bindViewModel() {
        viewModel.toastMessage.observe(this) { message ->
            ToastUtils2.showToast(
                this,
                message
            )
        }

        // Each new product value runs every section binder again, in this order.
        viewModel.productData.observe(this) { productDetailDataObject ->  //产品详情数据
            binding!!.setProductDetail(productDetailDataObject)
            bindDescImages(productDetailDataObject)
            bindProductAttrs(productDetailDataObject.productAttrs)
            bindServiceText(productDetailDataObject.otherAttrs)
            bindCoupons(productDetailDataObject)
            bindLabels(productDetailDataObject)
        }

        binding!!.banner.addOnPageChangeListener(object : BannerV.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                Log.e("duoduo", "onPageSelected: position=$position")
                // Page positions start at 0, so quantity becomes the 1-based page number as a
                // string. For example, position 2 sets "3".
                viewModel.quantity.value = (position + 1).toString()
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        binding!!.tabTop.setOnClickListener { v: View -> onScrollToTopClick(v) }
        binding!!.tabAnchor.setOnClickListener { v: View -> onScrollToServiceClick(v) }
        binding!!.ivBackTop.setOnClickListener { v: View -> onScrollToHeaderClick(v) }
        binding!!.layoutService.setOnClickListener { v: View -> onCustomerClick(v) }
        binding!!.layoutServiceInfo.setOnClickListener { v: View -> onServiceInfoClick(v) }

        // Builds a one-item order with count 1. A null skuId is sent as 0.
        viewModel.buySkuId.observe(this) { skuId ->
            val entity = GoodsItemEntity(
                count = 1,
                skuId = skuId ?: 0,
                roundId = roundId,
                courseId = courseId,
                source = source
            )

            // classId and productType come from the launching Intent. extraId is wrapped in an
            // OrderExtBean only when it is above 0, and null is passed otherwise.
            OrderDetailActivity.navigateWithOrderList(
                this,
                arrayListOf(entity),
                "ITEM_PAGE",
                productType,
                classId,
                if (extraId > 0) OrderExtBean(extraId = extraId) else null
            )
        }
        // isPurchase sets the dialog's purchase mode. This dialog also receives source, unlike the
        // one opened from onSpecsClick.
        viewModel.specsDialogFlag.observe(this) { isPurchase ->
            val specsData = viewModel.specsData.value
            val spuId = viewModel.productData.value?.productSpuId ?: 0
            SpecsDialogFragment.newInstance(
                specsData,
                spuId,
                "PRODUCT_PAGE",
                isPurchase,
                viewModel.skuDetail.value,
                { num ->
                    // 累加现有购物车数量
                    viewModel.cartCount.value = (viewModel.cartCount.value ?: 0) + num
                },
                { sku ->
                    viewModel.skuDetail.value = sku
                },
                roundId,
                courseId,
                source
            ).show(supportFragmentManager, "SpecsDialogFragment")
        }
        
        binding!!.btnBuy.setOnClickListener { v: View -> onBuyClick(v) }
        binding!!.btnCart.setOnClickListener { v: View -> onAddCartClick(v) }
        binding!!.layoutCart.setOnClickListener { v: View -> onCartButtonClick(v) }
        binding!!.specsLayoutIcon.setOnClickListener { v: View -> onSpecsClick(v) }

        // productType 为 5 时隐藏客服、购物车和加入购物车
        if (productType == 5) {
            binding!!.layoutService.setVisibility(View.GONE)
            binding!!.layoutCart.setVisibility(View.GONE)
            binding!!.tvBadge.setVisibility(View.GONE)
            binding!!.btnCart.setVisibility(View.GONE)
        }
    }


    protected override fun onCreate(savedInstanceState: Bundle?) {
        binding = DataBindingUtil.inflate<ActivityMallProductDetailBinding>(
            layoutInflater, R.layout.activity_mall_product_detail, null, false
        )
        setContentView(binding!!.root)
        super.onCreate(savedInstanceState)
        setPageTitle(getString(R.string.daily_goods_details))
        // These keys match the ones written by newIntent and newIntentWithClassId. Those helpers
        // never write roundId, courseId or source, so these fall back to 0, 0 and "".
        extraId = getIntent().getIntExtra("bundleDataExt1", -1)
        classId = getIntent().getIntExtra("bundleDataExt10", 0)
        productType = getIntent().getIntExtra("bundleDataExt2", 0)
        roundId = getIntent().getIntExtra("roundId", 0)
        courseId = getIntent().getIntExtra("courseId", 0)
        source = getIntent().getStringExtra("source") ?: ""
        binding!!.setViewModel(viewModel)
        binding!!.setLifecycleOwner(this)
        // skuCount is seeded with productType, not with a count.
        viewModel.skuCount.value = productType
        // Observers and click listeners are in place before the load request below is made.
        bindViewModel()
        setupScrollTracking()
        // The product id comes from bundleDataExt and is 0 when absent.
        viewModel.loadProductDetail(getIntent().getIntExtra("bundleDataExt", 0))

        bannerAdapter =
            MallProductDetailBannerAdapter(this, viewModel)
        binding!!.banner.setAdapter(bannerAdapter!!)
        binding!!.banner.startAutoScroll()
        // 记录滚动视图高度
        binding!!.scrollView.post(Runnable { scrollViewHeight = binding!!.scrollView.getHeight() })
        // The assignment adds strike-through to the paint's existing flags.
        binding!!.tvPriceStrike.getPaint().flags =
            binding!!.tvPriceStrike.getPaint().flags or Paint.STRIKE_THRU_TEXT_FLAG

        EventTracker.track("goodsdetailpage_show", "goodsdetailpage")
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back from the cart page fetches the count again. It is
        // skipped for productType 5 and when BrandManager is not enabled.
        if (BrandManager.getInstance().isEnabled() && productType != 5) {
            viewModel.fetchShoppingCartCount()
        }
    }
    
    /**
     * Holds -1 until the post in onCreate stores the measured height.
     */
    private var scrollViewHeight = -1

    companion object {
        /**
         * Leaves out classId, so onCreate reads 0 for it.
         */
        fun newIntent(
            context: Context,
            productId: Int,
            extraId: Int = -1,
            productType: Int = 0
        ): Intent {
            val intent = Intent()
            intent.setClass(context, MallProductDetailActivity::class.java)
            intent.putExtra("bundleDataExt", productId)
            intent.putExtra("bundleDataExt1", extraId)
            intent.putExtra("bundleDataExt2", productType)
            return intent
        }

        /**
         * Same as newIntent, plus classId under bundleDataExt10, which is passed on to the cart
         * page and the order page.
         */
        fun newIntentWithClassId(
            context: Context,
            productId: Int,
            classId: Int,
            extraId: Int = -1,
            productType: Int = 0
        ): Intent {
            val intent = Intent()
            intent.setClass(context, MallProductDetailActivity::class.java)
            intent.putExtra("bundleDataExt", productId)
            intent.putExtra("bundleDataExt1", extraId)
            intent.putExtra("bundleDataExt2", productType)
            intent.putExtra("bundleDataExt10", classId)
            return intent
        }
    }
}
