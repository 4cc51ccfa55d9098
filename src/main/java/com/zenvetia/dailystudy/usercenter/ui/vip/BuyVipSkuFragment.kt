/*
 * Shows the purchase page for one VIP tier: a product grid, intro images, the member expiry line
 * and a coupon section, and drives ordering and payment confirmation. Data flows from
 * VipFragmentViewModel LiveData (vipInfo, couponWrap, submitResult, errorMessage) into the
 * adapters and bindings, while the shared VipActivityViewModel receives the button text, the tip
 * image and the ids of tiers that were paid for. The host BuyVipActivity is told which product is
 * selected and which fragment is current, and it supplies shared view pools for the lists.
 * onViewCreated must run first: it builds the lists and observers, then loads info and coupons.
 * onBuyClick submits the selected SKU behind a loading dialog that submitResult or errorMessage
 * closes, and receivePayResult then polls the order before reloading.
 */
package com.zenvetia.dailystudy.usercenter.ui.vip

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.SessionManager
import com.zenvetia.calligraphy.base.BaseNeedLoginFragment
import com.zenvetia.calligraphy.base.CommonLoadingDialog
import com.zenvetia.calligraphy.base.ExtendedItemClickListener
import com.zenvetia.calligraphy.base.GridSpacingItemDecoration
import com.zenvetia.calligraphy.base.adapter.FullImageAdapter
import com.zenvetia.calligraphy.utils.AndroidUtils
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.KotlinExt
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.calligraphy.utils.pay.PayLauncher
import com.zenvetia.calligraphy.utils.toPriceText
import com.zenvetia.dailystudy.usercenter.ui.vip.bean.VipCouponBean
import com.zenvetia.dailystudy.usercenter.ui.vip.bean.VipProd
import com.zenvetia.module.dailylogic.R
import com.zenvetia.module.dailylogic.databinding.FragmentBuyVipSkuBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import user.UserManager

class BuyVipSkuFragment : BaseNeedLoginFragment() {

    /**
     * Selection changes are forwarded to the host activity only while this fragment is resumed, so
     * a fragment that is not resumed cannot overwrite the product the host is showing.
     */
    private val vipProdAdapter = VipProdAdapter().apply {
        setListener(object : ExtendedItemClickListener {
            override fun onPositionSelected(position: Int) {
                if (isResumed) {
                    (requireActivity() as? BuyVipActivity)?.bindVipProd(getItem(position) as VipProd)
                }
            }
        })
    }

    private val vipViewModel: VipFragmentViewModel by viewModels()
    private val activityViewModel: VipActivityViewModel by activityViewModels()

    /**
     * Tier id from the arguments set in createInstance; it is 0 when the argument is absent, and
     * onViewCreated then skips loading.
     */
    private val vipIdLazy: Int by lazy {
        requireArguments().getInt("bundleDataExt", 0)
    }

    /**
     * Non-cancelable spinner shown while an order is submitted or a payment is being confirmed;
     * onBuyClick also uses it as a busy flag against duplicate orders.
     */
    private val loadingDialog4: DialogFragment by lazy {
        CommonLoadingDialog.newInstance(cancelable = false)
    }

    /**
     * The dialog's confirm callback receives the dialog itself, starts the purchase through
     * onBuyClick and then closes the dialog.
     */
    private val couponDialog: VipCouponDialog by lazy {
        VipCouponDialog.newInstance {
            onBuyClick()
            it.dismissAllowingStateLoss()
        }
    }

    private val couponAdapter: VipCouponAdapter by lazy { VipCouponAdapter() }

    private val fullImageAdapter: FullImageAdapter by lazy { FullImageAdapter() }

    /**
     * Assigned in onCreateView, so every helper that touches binding must run after it.
     */
    private lateinit var binding: FragmentBuyVipSkuBinding

    // ---------------- UI Helpers ----------------

    private fun updateVipNameSpans(vipName: String = "") {
        // Each of the three texts colors its first vipName.length characters, so the color lands
        // on the name only when the string resource places the name first. With the default empty
        // name, the span has zero length.
        binding.tvVipPackage.text = SpannableStringBuilder(
            getString(R.string.daily_buy_vip_package, vipName)
        ).apply {
            setSpan(
                ForegroundColorSpan(Color.parseColor("#E0AD5A")),
                0,
                vipName.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        binding.tvExclusiveService.text = SpannableStringBuilder(
            getString(R.string.daily_buy_vip_exclusive_service, vipName)
        ).apply {
            setSpan(
                ForegroundColorSpan(Color.parseColor("#E0AD5A")),
                0,
                vipName.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        binding.layoutCoupon.tvCouponTitle.text = SpannableStringBuilder(
            getString(R.string.daily_buy_vip_coupon, vipName)
        ).apply {
            setSpan(
                ForegroundColorSpan(Color.parseColor("#E0AD5A")),
                0,
                vipName.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun updateGetAllButton(dataList: List<VipCouponBean>) {
        // all returns true for an empty list, so an empty list also disables the button and shows
        // the "in full" text.
        val isAllReceived = dataList.all { it.hasStatus }
        binding.layoutCoupon.tvGetAll.isEnabled = !isAllReceived

        binding.layoutCoupon.tvGetAll.text = getString(
            if (isAllReceived)
                R.string.daily_in_full
            else
                R.string.daily_all_receive
        )
    }

    /**
     * Three-column grid with 15dp gaps; the fixed cache of 3 and the activity-owned pool let
     * several tier fragments share recycled product views.
     */
    private fun setupProductGrid() {
        binding.rvVipProd.adapter = vipProdAdapter
        binding.rvVipProd.layoutManager = GridLayoutManager(requireContext(), 3)
        // Each call adds another decoration, so this setup assumes it runs once per view, from
        // onViewCreated.
        binding.rvVipProd.addItemDecoration(
            GridSpacingItemDecoration(3, (DensityUtils.getDensity() * 15).toInt(), false)
        )
        binding.rvVipProd.setItemViewCacheSize(3)
        binding.rvVipProd.setRecycledViewPool(
            (requireActivity() as? BuyVipActivity)?.vipProdViewPool
        )
        binding.rvVipProd.setHasFixedSize(true)
    }

    private fun setupFullImageList() {
        binding.rvVipIntro.adapter = fullImageAdapter
        binding.rvVipIntro.setItemViewCacheSize(2)
        binding.rvVipIntro.setRecycledViewPool(
            (requireActivity() as? BuyVipActivity)?.imageViewPool
        )
        // Nested scrolling is turned off so the images scroll with the enclosing page instead of
        // inside their own list.
        binding.rvVipIntro.isNestedScrollingEnabled = false
    }

    /**
     * Despite its name, this wires the coupon list, using the activity's coupon view pool.
     */
    private fun setupVipProdList() {
        binding.layoutCoupon.rvCoupon.adapter = couponAdapter
        binding.layoutCoupon.rvCoupon.hasFixedSize()
        binding.layoutCoupon.rvCoupon.setItemViewCacheSize(2)
        binding.layoutCoupon.rvCoupon.setRecycledViewPool(
            (requireActivity() as? BuyVipActivity)?.couponViewPool
        )
    }

    private fun loadVipHeader() {
        // The icon is loaded only when the user manager knows this tier and the tier has an icon
        // URL; otherwise the view keeps its layout default.
        UserManager.getUserVip(vipIdLazy)?.let { userVip ->
            userVip.vipIconUrl?.let { iconUrl ->
                Glide.with(binding.ivVipIcon)
                    .load(iconUrl)
                    .centerCrop()
                    .into(binding.ivVipIcon)
            }
        }
        // Names start empty here and are filled in once vipInfo arrives.
        updateVipNameSpans()
        setupProductGrid()
        setupFullImageList()
        setupVipProdList()
    }

    private fun observeVipInfo() {
        // This observer is registered from onResume, not onViewCreated, so it is added on every
        // resume.
        vipViewModel.vipInfo.observe(viewLifecycleOwner) { info ->
            if (!info.expireDate.isNullOrEmpty()) {
                activityViewModel.openedText.value = getString(R.string.daily_immediately_a_renewal)
                // Keeps the date part before "T" and swaps dashes for dots, e.g.
                // "YYYY-MM-DDThh:mm" becomes "YYYY.MM.DD".
                info.expireDate?.split("T")
                    ?.get(0)
                    ?.replace("-", ".")
                    ?.let { formattedDate ->
                        binding.tvExpireDate.text = "${info.memberName}会员到期日：$formattedDate"
                    }
            } else {
                activityViewModel.openedText.value = getString(R.string.daily_immediately_opened)
                binding.tvExpireDate.text = "${info.memberName}会员到期日：未开通"
            }
            updateVipNameSpans(info.memberName ?: "")
            vipProdAdapter.replaceAll(info.vipList)
            vipProdAdapter.notifyDataSetChanged()
            // After the list is replaced, the currently selected product is pushed to the host
            // again so its price area matches the new data. The push is skipped when nothing is
            // selected (-1) or the fragment is not resumed.
            if (vipProdAdapter.itemCount > 0 &&
                vipProdAdapter.selectedPosition > -1 &&
                isResumed
            ) {
                (requireActivity() as? BuyVipActivity)?.bindVipProd(
                    vipProdAdapter.getItem(vipProdAdapter.selectedPosition) as VipProd
                )
            }
            // Service images are split by imageType: the first type 2 entry becomes the shared tip
            // image, and every type 1 entry goes into the full-width intro list in order.
            info.vipService.firstOrNull { it.imageType == 2 }?.let {
                activityViewModel.tipText.value = it.imageUrl
            }
            val fullImages = info.vipService.filter { it.imageType == 1 }.map { it.imageUrl }
            fullImageAdapter.replaceAll(fullImages)
            fullImageAdapter.notifyDataSetChanged()
        }
    }

    private fun observeViewModels() {
        // A successful order result starts payment with the prepay fields from the server and
        // closes the loading dialog shown by onBuyClick.
        vipViewModel.submitResult.observe(viewLifecycleOwner) { vipPayBean ->
            PayLauncher.toPay(
                requireContext(),
                vipPayBean.partnerId,
                vipPayBean.prepayId,
                vipPayBean.packageValue,
                vipPayBean.nonceStr,
                vipPayBean.timeStamp,
                vipPayBean.sign,
                vipPayBean.orderNo
            )
            loadingDialog4.dismissAllowingStateLoss()
        }

        // Errors close the same dialog; a toast appears only when the message is non-empty.
        vipViewModel.errorMessage.observe(viewLifecycleOwner) { tips ->
            loadingDialog4.dismissAllowingStateLoss()
            if (!tips.isNullOrEmpty()) {
                ToastUtils2.showToast(requireContext(), tips)
            }
        }

        // Two-column coupon grid with 8dp horizontal and 10dp vertical spacing.
        binding.layoutCoupon.rvCoupon.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                (DensityUtils.getDensity() * 8).toInt(),
                false,
                (DensityUtils.getDensity() * 10).toInt()
            )
        )

        couponAdapter.setOnItemClickListener { it, position ->
            EventTracker.track("couponcard_click", "memberpage", vipIdLazy.toString())
            // Users without an expiry date (not yet members) get the coupon dialog showing that
            // coupon's amount instead of a claim. For members, only unclaimed coupons are claimed,
            // and claimed ones do nothing.
            vipViewModel.vipInfo.value?.let { vipInfo ->
                if (vipInfo.expireDate.isNullOrEmpty()) {
                    couponDialog.setBundleData(it.couponAmount.toPriceText())
                    DialogUtils.showDialogByTag(couponDialog, childFragmentManager, "coupon")
                } else if (!it.hasStatus) {
                    lifecycleScope.launch(KotlinExt.launchContext()) {
                        claimCoupon(it, position)
                    }
                }
            }
        }

        binding.layoutCoupon.tvCouponMore.setOnClickListener {
            handleMoreClick(it)
        }

        binding.layoutCoupon.tvGetAll.setOnClickListener {
            handleGetAllClick(it)
        }

        // Any coupon data makes the section visible, even when the list itself is empty.
        vipViewModel.couponWrap.observe(viewLifecycleOwner) { vipCouponBeanWrap ->
            binding.layoutCoupon.root.visibility = View.VISIBLE
            val content = SpannableStringBuilder()
            val tipText = getString(
                R.string.daily_buy_vip_the_value,
                vipCouponBeanWrap.totalCouponAmount.toPriceText()
            )
            content.append(tipText)
            // Color and bold both start at index 3, leaving the first three characters of the
            // formatted text plain.
            content.setSpan(
                ForegroundColorSpan(Color.parseColor("#F1260A")),
                3,
                tipText.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            content.setSpan(
                StyleSpan(Typeface.BOLD),
                3,
                tipText.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            binding.layoutCoupon.tvCouponValue.text = content

            val dataList = vipCouponBeanWrap.couponList
            // With no coupons, the list and both buttons are hidden and only the total line
            // remains.
            if (dataList.isNullOrEmpty()) {
                binding.layoutCoupon.rvCoupon.visibility = View.GONE
                binding.layoutCoupon.tvCouponMore.visibility = View.GONE
                binding.layoutCoupon.tvGetAll.visibility = View.GONE
            } else if (dataList.size < 5) {
                // At most four coupons: all are shown, so "get all" is offered and "more" is not
                // needed.
                couponAdapter.replaceAll(dataList)
                binding.layoutCoupon.tvCouponMore.visibility = View.GONE
                binding.layoutCoupon.tvGetAll.visibility = View.VISIBLE
                couponAdapter.notifyDataSetChanged()
                updateGetAllButton(dataList)
            } else {
                // Five or more: only the first four are shown, e.g. 7 coupons show 4, and
                // handleMoreClick appends the other 3. "Get all" stays hidden until then, so it
                // never acts on a partial list.
                val subList = dataList.take(4)
                couponAdapter.replaceAll(subList)
                binding.layoutCoupon.tvCouponMore.visibility = View.VISIBLE
                binding.layoutCoupon.tvGetAll.visibility = View.GONE
                couponAdapter.notifyDataSetChanged()
            }
        }
    }

    // ---------------- Click Handlers ----------------

    private fun handleMoreClick(view: View) {
        AndroidUtils.onNoDoubleClick(view)
        EventTracker.track("more_btn_click", "memberpage", vipIdLazy.toString())
        val dataList = vipViewModel.couponWrap.value?.couponList

        // Once "more" is shown, the adapter is assumed to hold exactly the first four items of
        // couponWrap.
        if (dataList.isNullOrEmpty()) return

        val remaining = dataList.drop(4)
        couponAdapter.addAllIfNotEmpty(remaining)
        binding.layoutCoupon.tvCouponMore.visibility = View.GONE
        binding.layoutCoupon.tvGetAll.visibility = View.VISIBLE
        // Inserting at index 4 matches the take(4) split, e.g. 7 coupons insert 3 rows at
        // positions 4 to 6.
        couponAdapter.notifyItemRangeInserted(4, remaining.size)
        updateGetAllButton(couponAdapter.getItems())
    }

    private fun handleGetAllClick(view: View) {
        AndroidUtils.onNoDoubleClick(view)
        EventTracker.track("getall_btn_click", "memberpage", vipIdLazy.toString())
        val vipInfo = vipViewModel.vipInfo.value ?: return
        // Non-members see the dialog with the total of all coupons (the wrap may be null), and
        // nothing is claimed.
        if (vipInfo.expireDate.isNullOrEmpty()) {
            val wrap = vipViewModel.couponWrap.value
            couponDialog.setBundleData((wrap?.totalCouponAmount).toPriceText())
            DialogUtils.showDialogByTag(couponDialog, childFragmentManager, "coupon")
            return
        }
        // Only rows now in the adapter that are still unclaimed are sent. If none are left,
        // nothing is requested.
        val dataList = couponAdapter.getItemsView()?.filter { !it.hasStatus }
        if (dataList.isNullOrEmpty()) return
        lifecycleScope.launch(KotlinExt.launchContext()) {
            claimAllCoupons(dataList)
        }
    }

    /**
     * The item is marked claimed only when the server returns success with data; on failure the
     * row stays as it was.
     */
    private suspend fun claimCoupon(item: VipCouponBean, position: Int) {
        val receiveResult = vipViewModel.receiveCoupons(vipIdLazy, setOf(item))
        if (receiveResult.isSuccessDataNotNull()) {
            item.hasStatus = true
            couponAdapter.notifyItemChanged(position)
            ToastUtils2.showTips(
                requireContext(),
                getString(R.string.daily_buy_vip_coupon_tips, receiveResult.data)
            )

            // The "get all" state is refreshed only when that button is shown, meaning the full
            // list is in the adapter.
            if (binding.layoutCoupon.tvGetAll.visibility == View.VISIBLE) {
                updateGetAllButton(couponAdapter.getItems())
            }
        }
    }

    private suspend fun claimAllCoupons(dataList: List<VipCouponBean>) {
        val receiveResult = vipViewModel.receiveCoupons(vipIdLazy, dataList.toSet())
        if (receiveResult.isSuccessDataNotNull()) {
            // On success every row in the adapter is marked claimed, not just the ones sent, since
            // the sent set was all the unclaimed rows.
            couponAdapter.getItemsView()?.forEach {
                it.hasStatus = true
            }
            couponAdapter.notifyDataSetChanged()
            updateGetAllButton(couponAdapter.getItems())
            ToastUtils2.showTips(
                requireContext(),
                getString(R.string.daily_buy_vip_coupon_tips, receiveResult.data)
            )
        }
    }

    fun onBuyClick() {
        // While the loading dialog is up, an order is in flight, so repeat taps are ignored.
        if (DialogUtils.isShowing(loadingDialog4)) return
        if (vipProdAdapter.itemCount > 0) {
            if (vipViewModel.vipInfo.value?.expireDate.isNullOrEmpty()) {
                EventTracker.track("click_open_button", "vip_page", vipIdLazy.toString())
            } else {
                EventTracker.track("click_renew_button", "vip_page", vipIdLazy.toString())
            }
            // Buys the grid's selected product. The analytics event before this tells first
            // purchase and renewal apart by whether an expiry date exists.
            val selectedProd = vipProdAdapter.getItem(vipProdAdapter.selectedPosition) as VipProd
            vipViewModel.submitOrder(selectedProd.productSkuId)
            DialogUtils.showDialog(loadingDialog4, childFragmentManager)
        }
    }

    // ---------------- Lifecycle ----------------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBuyVipSkuBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    /**
     * Registers itself with the host as the current fragment, then records this tier id with the
     * user manager's VIP recorder.
     */
    override fun onResume() {
        super.onResume()
        (requireActivity() as? BuyVipActivity)?.setCurrentSkuFragment(this)
        observeVipInfo()
        UserManager.getVipRecorder().record(vipIdLazy)
    }

    /**
     * Lists and observers must exist before the loads start so their results have somewhere to go.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadVipHeader()
        observeViewModels()
        if (vipIdLazy != 0) {
            vipViewModel.loadVipInfo(vipIdLazy)
            vipViewModel.loadCoupons(vipIdLazy)
        }
    }

    // ---------------- Public APIs ----------------

    fun receivePayResult(data: Intent?) {
        data?.let {
            val isSuccess = it.getBooleanExtra("bundleData", false)
            // The order number comes from the result intent when present, otherwise from the last
            // submitted order.
            val orderNo = it.getStringExtra("bundleDataExt1") ?: vipViewModel
                .submitResult
                .value!!
                .orderNo

            if (isSuccess) {
                lifecycleScope.launch {
                    DialogUtils.showDialog(loadingDialog4, childFragmentManager)
                    // Waits a second before the first status query, then retries while the order
                    // is still unconfirmed.
                    delay(1000L)
                    var payResult = vipViewModel.queryPayResult(orderNo)
                    var failedTime = 0
                    // Query the order again every second until it is confirmed, at most three times
                    while (true) {
                        // Query results with data true add this tier to the shared set of paid
                        // ids. The loop ends on a success whose data is not false, or after the
                        // third query. E.g. false, false, false makes three queries about a second
                        // apart and adds nothing.
                        if (payResult.data == true) {
                            activityViewModel.selectedIds.add(vipIdLazy)
                        }
                        failedTime++
                        if ((payResult.isSuccess && payResult.data != false) || failedTime >= 3) {
                            break
                        }
                        delay(1000L)
                        payResult = vipViewModel.queryPayResult(orderNo)
                    }

                    // After polling, tier info, the session's user info and the host's VIP list
                    // are all refreshed, and the loading dialog closes whatever the final status
                    // was.
                    vipViewModel.loadVipInfo(vipIdLazy)
                    SessionManager.refreshUserInfo(true)
                    (requireActivity() as BuyVipActivity).refreshUserVips()
                    loadingDialog4.dismissAllowingStateLoss()
                    ToastUtils2.showToast(requireContext(), getString(R.string.daily_pay_sucess))
                }
            } else {
                ToastUtils2.showToast(requireContext(), getString(R.string.daily_pay_fail))
            }
        }
    }

    /**
     * Login changes reload both info and coupons for the current tier, without the zero-id check
     * used in onViewCreated.
     */
    override fun onLoginStateChanged() {
        super.onLoginStateChanged()
        vipViewModel.loadVipInfo(vipIdLazy)
        vipViewModel.loadCoupons(vipIdLazy)
    }

    companion object {

        /**
         * The tier id is passed through arguments under the same key vipIdLazy reads.
         */
        fun createInstance(vipId: Int): BuyVipSkuFragment {
            val buyVipSkuFragment = BuyVipSkuFragment()
            val bundle = bundleOf(
                "bundleDataExt" to vipId
            )
            buyVipSkuFragment.arguments = bundle
            return buyVipSkuFragment
        }
    }
}
