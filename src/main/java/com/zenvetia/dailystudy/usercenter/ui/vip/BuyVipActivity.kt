/*
 * Shows the VIP purchase screen: a pager with one tab per SKU from the view model's skuList, a
 * price area, the user's info and VIP list, and an agreement checkbox. onCreate inflates the
 * binding, starts loading the agreement URL, binds views and then registers observers. When
 * skuList changes, the pager and tabs are rebuilt and the page whose memberType matches the
 * requested one is selected. Buying and pay results go to whichever BuyVipSkuFragment last
 * registered through setCurrentSkuFragment. Leaving returns RESULT_OK only if the requested member
 * type is among the view model's selectedIds.
 */
package com.zenvetia.dailystudy.usercenter.ui.vip

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import login.LoginNavigator
import com.zenvetia.calligraphy.base.adapter.ImageViewHolder
import com.zenvetia.calligraphy.mmkv.bean.UserVip
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.AmountFormatter
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.NoneState
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.calligraphy.utils.ValueResult
import com.zenvetia.calligraphy.utils.pay.BasePayActivity
import com.zenvetia.dailystudy.PrivacyAgreementDialog
import com.zenvetia.dailystudy.usercenter.ui.vip.bean.VipProd
import com.zenvetia.dailystudy.usercenter.ui.vip.viewholder.VipCouponViewHolder
import com.zenvetia.dailystudy.usercenter.ui.vip.viewholder.VipProdSelectHolder
import com.zenvetia.dailystudy.usercenter.ui.vip.viewholder.VipProdUnselectHolder
import com.zenvetia.module.dailylogic.databinding.ActivityBuyVipBinding
import com.zenvetia.appttstudy.R
import kotlinx.coroutines.launch
import account.BrandManager
import user.UserManager
import router.WebPageLauncher

@Route(path = "/dailylogic/BuyVipActivity")
class BuyVipActivity : BasePayActivity() {

    lateinit var binding: ActivityBuyVipBinding

    /**
     * Resolved once. The containsKey check tells an absent extra apart from a stored 0, since
     * getInt returns 0 for a missing key. When createIntent got no int, the user's current member
     * type from UserManager is used instead.
     */
    private val memberType: Int? by lazy {
        val bundleValue = if (intent.extras?.containsKey("bundleData") == true) {
            ValueResult(intent.extras?.getInt("bundleData"))
        } else {
            NoneState
        }
        when (bundleValue) {
            is NoneState -> UserManager.memberType().value
            is ValueResult -> bundleValue.value
        }
    }

    /**
     * Each pool is seeded with one holder, so the first list bound to it can take a ready holder
     * instead of inflating one.
     */
    val couponViewPool by lazy {
        RecyclerView.RecycledViewPool().apply {
            putRecycledView(VipCouponViewHolder.create(this@BuyVipActivity))
        }
    }

    val imageViewPool by lazy {
        RecyclerView.RecycledViewPool().apply {
            putRecycledView(ImageViewHolder.createViewHolder(this@BuyVipActivity))
        }
    }

    val vipProdViewPool by lazy {
        RecyclerView.RecycledViewPool().apply {
            putRecycledView(VipProdSelectHolder.create(this@BuyVipActivity))
            putRecycledView(VipProdUnselectHolder.create(this@BuyVipActivity))
        }
    }

    private val viewModel by viewModels<VipActivityViewModel>()

    /**
     * The adapter reads skuList live, so it needs notifyDataSetChanged after each skuList emission
     * to pick up a new count.
     */
    private val pagerAdapter by lazy {
        BuyVipPagerAdapter(supportFragmentManager, viewModel)
    }

    /**
     * Opens login only for non-mainland brands; on mainland brands a tap on the avatar or name
     * does nothing.
     */
    private val loginClickListener = View.OnClickListener {
        if (!BrandManager.isMainlandBrand().value) {
            LoginNavigator.toLogin(this)
        }
    }

    /**
     * Stays null until a fragment registers itself; while it is null, buy taps and pay results are
     * dropped.
     */
    private var currentSkuFragment: BuyVipSkuFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBuyVipBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Observers are registered after bindViews, so the adapter is already attached when the
        // first skuList emission arrives.
        loadInitialData()
        bindViews()
        bindObservers()

        EventTracker.trackEvent("vip_page_show", "vip_page", memberType.toString())
    }

    fun loadInitialData() {
        lifecycleScope.launch {
            viewModel.getVipProtocolUrl()
        }
    }

    override fun initViews() {
        super.initViews()
        bindViews()
    }

    private fun bindViews() {
        // bindViews runs from onCreate and again from initViews, and the guard stops a second
        // adapter from replacing the first.
        if (binding.viewPager.adapter == null) {
            binding.viewPager.adapter = pagerAdapter
        }

        // This replaces all paint flags with strike-through plus anti-alias, so the original price
        // shows crossed out.
        binding.originMoney.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

        // Mainland brands show the stored avatar and mobile number; other brands show a default
        // avatar and a fixed guest label.
        if (BrandManager.isMainlandBrand().value) {
            binding.userAvatar.setImageURI(UserManager.avatarUrl().value)
            binding.userName.text = UserManager.mobile().value
        } else {
            binding.userAvatar.setActualImageResource(R.drawable.mine_avatar_default)
            binding.userName.text = "游客"
        }

        // 设置用户的Vip列表
        refreshUserVips()

        setupAgreementText()
    }

    private fun setupAgreementText() {
        val agreementText = SpannableStringBuilder()
        agreementText.append("阅读并确认《会员服务协议》")
        // The span covers exactly the bracketed title: the prefix is 5 characters and the title 8,
        // so the span runs from 5 to 13. The page title has the brackets stripped.
        val startStrIndex = agreementText.indexOf("《会员服务协议》")
        if (startStrIndex > -1) {
            val serviceTextTitle = "《会员服务协议》"
            agreementText.setSpan(
                PrivacyAgreementDialog.PrivacyLinkSpan {
                    // The URL arrives asynchronously from loadInitialData, so a tap before it has
                    // loaded does nothing.
                    if (!viewModel.memberAgreementUrl.value.isNullOrEmpty()) {
                        WebPageLauncher().setTitle(serviceTextTitle.substringAfter("《").substringBeforeLast("》"))
                            .setUrl(viewModel.memberAgreementUrl.value!!)
                            .navigate()
                    }
                },
                startStrIndex,
                startStrIndex + serviceTextTitle.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        binding.checkBoxText.text = agreementText
        // LinkMovementMethod is needed for the clickable span to get taps, and the transparent
        // highlight hides the press colour.
        binding.checkBoxText.movementMethod = LinkMovementMethod.getInstance()
        binding.checkBoxText.highlightColor = Color.TRANSPARENT
    }

    /**
     * Shows a copy of UserManager's VIP list on mainland brands. It assumes getUserVips() is
     * non-null there, since !! throws otherwise.
     */
    private fun refreshVipUsers() {
        if (BrandManager.isMainlandBrand().value) {
            binding.userVips.run {
                visibility = View.VISIBLE
                setUseVipList(ArrayList<UserVip>().apply {
                    addAll(UserManager.getUserVips()!!)
                })
            }
        } else {
            binding.userVips.visibility = View.GONE
        }
    }

    fun refreshUserVips() {
        // Posting defers the refresh until the view's queued layout work has run.
        binding.userVips.post {
           refreshVipUsers()
        }
    }

    /**
     * 绑定观察
     */
    private fun bindObservers() {
        binding.toolbarBack.setOnClickListener {
            finishWithResult()
        }

        binding.buyVip.setOnClickListener {
            if (!BrandManager.isMainlandBrand().value) {
                LoginNavigator.toLogin(this)
                return@setOnClickListener
            }

            AndroidUtils.hideSoftInput(it)
            if (!binding.checkBox.isChecked) {
                ToastUtils2.showToast("请先阅读并勾选协议")
            } else {
                currentSkuFragment?.onBuyClick()
            }
        }

        viewModel.tipText.observe(this) {
            if (!it.isNullOrEmpty()) {
                binding.vipTitleBg.setImageURI(it)
            }
        }

        // This observer is registered first, so it runs before the one below that updates the
        // adapter. The 100 ms delay lets the pager see the new page count before currentItem is
        // set. pagePosition is -1 if no SKU matches.
        viewModel.skuList.observe(this) { skuList ->
            // 延迟定位到传入的VipType
            val pagePosition = skuList.indexOfFirst { it.memberType == memberType }
            binding.viewPager.postDelayed({
                binding.viewPager.currentItem = pagePosition
            }, 100)
        }

        // setupWithViewPager rebuilds the tabs from the adapter's getPageTitle values.
        viewModel.skuList.observe(this) {
            pagerAdapter.notifyDataSetChanged()
            binding.tabLayout.setupWithViewPager(binding.viewPager)
        }

        viewModel.openedText.observe(this) {
            binding.buyVip.text = it
        }

        binding.userAvatar.setOnClickListener(loginClickListener)
        binding.userName.setOnClickListener(loginClickListener)
    }

    private fun finishWithResult() {
        // Otherwise no result is set, so the caller gets the default cancelled result.
        if (memberType in viewModel.selectedIds) {
            setResult(RESULT_OK)
        }
        finish()
    }

    fun setCurrentSkuFragment(fragment: BuyVipSkuFragment?) {
        currentSkuFragment = fragment
    }

    /**
     * Called with the chosen product. If it has copyWriting, that text replaces the original-price
     * label and the struck price is blanked. Otherwise the default label and market price are
     * restored, and the strike-through is set again.
     */
    fun bindVipProd(item: VipProd) {
        binding.realMoney.text = AmountFormatter.formatPriceNoUnit(item.salePrice)
        binding.originMoney.text = item.marketPrice?.toString()
        if (!item.copyWriting.isNullOrEmpty()) {
            binding.originMoneyText.text = item.copyWriting
            binding.originMoney.text = ""
        } else {
            binding.originMoneyText.setText(R.string.vip_origin_money_no_unit_text)
            binding.originMoney.text = item.marketPrice?.toString()
            binding.originMoney.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }
    }

    /**
     * Pay results are handled by the fragment that started the purchase.
     */
    override fun onPayResult(context: Context?, intent: Intent?) {
        currentSkuFragment?.receivePayResult(intent)
    }

    override fun onBackPressed() {
        finishWithResult()
        super.onBackPressed()
    }

    /**
     * bundleData is put only for a non-null int, so memberType can fall back to the user's type.
     * bundleDataExt is always put but is not read in this class.
     */
    companion object IntentBuilder {
        fun createIntent(
            context: Context,
            int: Int? = null,
            extra: Boolean = false
        ): Intent {
            return Intent(context, BuyVipActivity::class.java).apply {
                if (int != null) {
                    putExtra("bundleData", int)
                }
                putExtra("bundleDataExt", extra)
            }
        }
    }
}
