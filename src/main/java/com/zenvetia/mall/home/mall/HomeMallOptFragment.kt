/*
 * Builds the mall home tab from two view models: HomeMallOptViewModel feeds the advert strip,
 * recommend banner, weekend grid, SPU category row and SKU category pager, and HomeMallViewModel
 * holds the cart count and the product picked for spec selection. initView wires the adapters,
 * registers each LiveData observer on viewLifecycleOwner and then fires the first requests. Each
 * bind method fills one adapter and switches its section's visibility. Pull-to-refresh reloads
 * through optViewModel.refresh, and the spinner stops when the SKU category list next emits. The
 * cart badge follows cartNum, which the specs dialog can also raise.
 */
package com.zenvetia.mall.home.mall

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.FragmentHomeMallOptBinding
import com.zenvetia.calligraphy.base.GridSpacingItemDecoration
import com.zenvetia.calligraphy.base.SimpleItemDecoration
import com.zenvetia.calligraphy.customtab.TabStyleUtilsKt
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseAddTeacherWXDialog
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseDataObject
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.DisplayUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.dailystudy.HomeTabFragment
import com.zenvetia.mall.cart.ShoppingCartActivity
import com.zenvetia.mall.dialog.SpecsDialogFragment
import com.zenvetia.mall.home.GoodListDataObject
import com.zenvetia.mall.home.HomeMallViewModel
import com.zenvetia.mall.home.mall.bean.MallCategroyBean
import com.zenvetia.mall.home.mall.bean.MallHomeProdBean
import com.zenvetia.calligraphy.utils.LoginChecker
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlin.math.max
import kotlin.math.min

class HomeMallOptFragment : HomeTabFragment() {
    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentHomeMallOptBinding;
    val optViewModel: HomeMallOptViewModel by viewModels()
    /**
     * Scoped to this fragment; the factory ignores modelClass and always builds a
     * HomeMallViewModel, so it only suits that class.
     */
    val mallViewModel: HomeMallViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = {
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return HomeMallViewModel() as T
                }
            }
        }
    )

    /**
     * A banner item's add action puts one unit of that product's SKU into the cart through
     * mallViewModel.
     */
    val recommendBannerAdapter by lazy {
        RecommendBannerAdapter {
            mallViewModel.addCart(
                GoodListDataObject(
                    productId = it.productId,
                    productSpuId = it.productSpuId,
                    skuId = it.skuId,
                    pushLimitedType = it.pushLimitedType,
                    count = 1
                )
            )
        }
    }
    val weekendProdAdapter by lazy {
        MallWeekendProdAdapter()
    }

    val spuCategoryAdapter by lazy {
        MallSpuCategoryAdapter()
    }

    val skuAdapter by lazy {
        // Built lazily on first use in initView, when the fragment is attached and
        // childFragmentManager can be read.
        MallSkuAdapter(childFragmentManager)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHomeMallOptBinding.inflate(
            inflater, container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the badge refreshes after returning from the cart page; on first
        // display initView has already requested it once.
        mallViewModel.requestCartNum()
    }


    override fun onResume() {
        super.onResume()
        // Both events are logged on every resume, not only the first.
        EventTracker.trackEvent("click_easy_to_store", "easy_store_info_click")
        EventTracker.trackEvent("mallhomepage_show", "mallhomepage")
    }

    private fun initView() {
        // Registers the advert observer before requestAdvertiseList at the end of initView is
        // called.
        setupBanners()
        binding.mallRecommendInclude.mallRecommendBanner.setIndicator(binding.mallRecommendInclude.mallRecommendIndicator, false)
        binding.mallRecommendInclude.mallRecommendBanner.setAdapter(recommendBannerAdapter)

        // 周末商品
        binding.mallRecommendInclude.mallWeekendList.adapter = weekendProdAdapter
        // Two columns, with spacing of 7 density units converted to pixels.
        binding.mallRecommendInclude.mallWeekendList.addItemDecoration(
            GridSpacingItemDecoration(2, (DisplayUtils.density() * 7).toInt(), false)
        )

        // SPU分类
        binding.mallSpuCategoryList.adapter = spuCategoryAdapter
        binding.mallSpuCategoryList.addItemDecoration(SimpleItemDecoration.Builder()
            .setOrientation(RecyclerView.HORIZONTAL)
            .setSpacing((DisplayUtils.density() * 12).toInt())
            .setIncludeEdge(false)
            .build())

        // SKU分页

        binding.mallViewPager.adapter = skuAdapter
        binding.mallCategory.setOnClickListener {
            onCategoryClick(it)
        }

        binding.shoppingCart.setOnClickListener {
            onCartClick(it)
        }


        // Observing on viewLifecycleOwner detaches these observers when the view is destroyed, so
        // a recreated view does not bind twice.
        optViewModel.recommendList.observe(viewLifecycleOwner) {
            bindRecommendBanners(it)
        }

        optViewModel.weekendProdList.observe(viewLifecycleOwner) {
            bindWeekendProducts(it)
        }

        optViewModel.spuCategoryList.observe(viewLifecycleOwner) {
            bindSpuCategories(it)
        }
        optViewModel.skuCategoryList.observe(viewLifecycleOwner) {
            bindMallTabs(it)
        }

        mallViewModel.specsGood.observe(viewLifecycleOwner) {
            showSpecsDialog(it)
        }
        mallViewModel.cartNum.observe(viewLifecycleOwner) {
            updateCartBadge(it)
        }

        binding.refreshLayout.setOnRefreshListener {
            onRefresh(it)
        }

        // First load; each result reaches the screen through the matching observer above.
        optViewModel.requestRecommendList()
        optViewModel.requestWeekendProdList()
        optViewModel.requestSpuCategoryList()
        optViewModel.requestSkuCategoryList()
        mallViewModel.requestCartNum()
        optViewModel.requestAdvertiseList()
    }

    private fun setupBanners() {
        // The sign action opens the add-teacher dialog with the sign and returns true, while the
        // native and H5 handlers only log and return false; all three log click_banner with the ad
        // id.
        binding.advertiseView.setActionSign { ad, sign ->
            AdvertiseAddTeacherWXDialog.show(childFragmentManager, sign)
            EventTracker.trackEvent("click_banner", "mallhomepage", ad.id.toString())
            true
        }

        binding.advertiseView.setActionNative {
            EventTracker.trackEvent("click_banner", "mallhomepage", it.id.toString())
            false
        }

        binding.advertiseView.setActionH5 {
            EventTracker.trackEvent("click_banner", "mallhomepage", it.id.toString())
            false
        }
        optViewModel.advertiseList.observe(viewLifecycleOwner) {
            bindAdvertise(it)
        }
    }

    private fun bindAdvertise(it: List<AdvertiseDataObject>?) {
        if (it.isNullOrEmpty()) {
            binding.advertiseLayout.setVisibility(View.GONE)
        } else {
            binding.advertiseLayout.setVisibility(View.VISIBLE)
            val num: Int;// 按样式限制显示数量
            // Only the first ad's style sets the cap: style 2 with 15 ads shows 12, style 1 with 8
            // ads shows 6, any other style shows every ad.
            num = if (it[0].style == 2 && it.size > 12) {
                12
            } else if (it[0].style == 1 && it.size > 6) {
                6
            } else {
                it.size
            }
            binding.advertiseView.showData(it.subList(0, num))
        }
    }

    private fun onCategoryClick(view: View) {
        AndroidUtils.ViewClickHelper.handleClick(view)
        EventTracker.trackEvent("click_btn_mallclassifypage","mallhomepage")
        startActivity(MallCategoryActivity.newIntent(requireContext()))
    }

    private fun onCartClick(view: View) {
        // Stops before tracking or navigating when the user must log in first.
        if (LoginChecker.needLogin((requireContext()))) return
        EventTracker.trackEvent("click_btn_mallcartpage","mallhomepage")
        startActivity(Intent(requireContext(), ShoppingCartActivity::class.java))
    }

    private fun updateCartBadge(it: Int?) {
        if (it == null) return
        // 5 shows "5" and 150 shows "99+"; for 0 or a negative count the text is left as it was
        // and the badge is hidden below.
        if (it in (1..99)) {
            binding.shoppingCartNum.setText(it.toString())
        } else if (it > 99) {
            binding.shoppingCartNum.setText("99+")
        }
        binding.shoppingCartNum.setVisibility(if (it > 0) View.VISIBLE else View.GONE)
    }

    private fun onRefresh(it: RefreshLayout) {
        // The refresh spinner is not stopped here; bindMallTabs calls finishRefresh when the SKU
        // categories arrive.
        optViewModel.refresh()
        mallViewModel.requestCartNum()
    }


    private fun bindRecommendBanners(it: List<MallHomeProdBean>?) {
        // An empty or null list returns without hiding the section, so an earlier banner stays as
        // it was.
        if (it.isNullOrEmpty()) return
        binding.mallRecommendInclude.root.setVisibility(View.VISIBLE)
        recommendBannerAdapter.updateData(it)
        recommendBannerAdapter.notifyDataSetChanged()
        binding.mallRecommendInclude.mallRecommendBanner.startTurning()
    }

    private fun bindWeekendProducts(it: List<MallHomeProdBean>?) {
        if (it.isNullOrEmpty()) return
        // The recommend banner and the weekend grid share this container, so either list being
        // non-empty makes it visible.
        binding.mallRecommendInclude.root.setVisibility(View.VISIBLE)
        weekendProdAdapter.updateData(it)
        weekendProdAdapter.notifyDataSetChanged()
    }

    private fun bindSpuCategories(it: List<MallCategroyBean>?) {
        if (it.isNullOrEmpty()) {
            binding.mallSpuCategoryList.setVisibility(View.GONE)
        } else {
            binding.mallSpuCategoryList.setVisibility(View.VISIBLE)
            // Only categories that have children reach the adapter, while visibility is decided by
            // the unfiltered list.
            val datas = it.filter {
                !it.children.isNullOrEmpty()
            }
            spuCategoryAdapter.updateData(datas)
            spuCategoryAdapter.notifyDataSetChanged()
        }

    }

    private fun bindMallTabs(it: List<MallCategroyBean>?) {
        // Runs for every emission, including null or empty, so the pull-to-refresh spinner always
        // stops.
        binding.refreshLayout.finishRefresh()
        if (!it.isNullOrEmpty()) {
            skuAdapter.updateCategories(it)
            skuAdapter.notifyDataSetChanged()
            // Tab titles are the category names, with null names shown as empty text; a tab click
            // logs the id of the category at that index.
            TabStyleUtilsKt.homeMallOptTab(
                requireContext(), binding.mallTabLayout, binding.mallViewPager,
                it.mapTo(arrayListOf()) { it.name.orEmpty() }
            ) { index ->
                EventTracker.trackEvent(
                    "click_tab_skulist", "mallhomepage",
                    it[index].id.toString()
                )
            }
            // Clamps the preloaded page count to between 3 and 10: 2 tabs gives 3, 7 gives 7, 15
            // gives 10.
            binding.mallViewPager.setOffscreenPageLimit(min(max(it.size, 3), 10))
            binding.mallViewPager.setCurrentItem(0)
        }
    }

    /**
     * A null product means there is nothing to choose, so no dialog opens.
     */
    private fun showSpecsDialog(it: GoodListDataObject?) {
        if (it == null) return
        // Opens the spec picker preset with any spec cached for this productId; a chosen spec is
        // saved back under productId, with 0 used when it is null, and the dialog tag includes the
        // product title.
        SpecsDialogFragment.newInstance(
            null, it.productSpuId ?: 0,
            secChannelCode = "PRODUCT_LIST",
            flag = false,
            clickedData = mallViewModel.specsCache[it.productId],
            quantityCallback = {
                mallViewModel.cartNum.let {
                    // Raises the badge count by one locally, treating a missing value as 0,
                    // without asking the server again.
                    it.setValue((it.value ?: 0) + 1)
                }
            },
            specSelectedCallback = { bean ->
            mallViewModel.specsCache[it.productId ?: 0] = bean
        }).show(childFragmentManager, "SpecsDialogFragment_${it.title}")
    }

}
