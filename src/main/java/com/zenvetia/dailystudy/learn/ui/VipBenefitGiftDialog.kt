/*
 * Shows a full-width, top-anchored dialog confirming a purchase and the VIP SKU that was opened
 * with it, with a close button and a button leading to the buy-VIP screen. The SKU data arrives as
 * a parcelable argument set by newInstance and is read lazily once the view exists. While the view
 * is created, the dialog starts a five-second auto-dismiss timer, adds the SKU id to a persisted
 * set and logs an event. On any dismissal, a HomeActivity host is asked to show its next benefit
 * dialog, so these dialogs appear one after another.
 */
package com.zenvetia.dailystudy.learn.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import com.zenvetia.appblogic.databinding.DialogVipBenefitBinding
import com.zenvetia.calligraphy.base.CustomSizeGravityDialog
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.dailystudy.HomeActivity
import com.zenvetia.dailystudy.usercenter.ui.vip.BuyVipActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import account.BrandManager
import com.zenvetia.appttstudy.R

class VipBenefitGiftDialog :
    CustomSizeGravityDialog(ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    Gravity.TOP,
    false,
    R.style.topDialogTheme,
    false) {

    companion object {
        /**
         * Stores the data under the same key the lazy reader below uses, so the two keys must stay
         * in sync.
         */
        fun newInstance(vip: VipBenefitGiftDataObject) = VipBenefitGiftDialog().apply {
            arguments = bundleOf().apply {
                putParcelable("bundleDataExt", vip)
            }
        }
    }

    private lateinit var binding: DialogVipBenefitBinding

    /**
     * Reading is deferred until first use, when arguments exist; requireArguments throws if the
     * dialog was built without newInstance.
     */
    private val vipDataLazy = lazy {
        requireArguments().getParcelable<VipBenefitGiftDataObject>("bundleDataExt")
    }

    private val vipData by vipDataLazy

    private fun showPurchaseInfo() {
        vipData?.let {
            "您已经购买<font color='#FF0000'>${it.itemName}</font>".let {
                binding.purchaseTitle.text = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }
            binding.openedSkuText.text = "已自动为您开通${it.skuName}"

        }
    }

    private fun bindButtons() {
        binding.closeButton.setOnClickListener {
            dismissAllowingStateLoss()
        }

        binding.buyVipButton.setOnClickListener {
            vipData?.let {vipDataObject ->
                requireContext().let {
                    startActivity(BuyVipActivity.createIntent(it, vipDataObject.skuId))
                    dismissAllowingStateLoss()

                    // Runs after the dismiss call, still inside the null check on vipData.
                    EventTracker.trackEvent("2", "homepage", vipData?.skuId.toString())
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DialogVipBenefitBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Only a HomeActivity host chains to the next dialog; any other host does nothing here.
        requireActivity().let { activity ->
            (activity as? HomeActivity)?.let {
                it.showNextVipBenefitsDialog()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindButtons()
        showPurchaseInfo()
        // Close the dialog automatically after five seconds
        lifecycleScope.launch {
            // 5 × 1000 = 5000 ms; the lifecycleScope job is cancelled if the view goes away first.
            delay(5 * 1000)
            withContext(Dispatchers.Main) {
                dismissAllowingStateLoss()
            }
        }

        // Remember the sku ids for which the gift dialog has been shown
        val purchasedVipList =
            (BrandManager.vipGiftSkuIds().get() as HashSet<Int>?) ?: hashSetOf<Int>()
        // A null vipData records id 0 in the set.
        purchasedVipList.add(vipData?.skuId ?: 0)
        BrandManager.vipGiftSkuIds().set(purchasedVipList)
        EventTracker.trackEvent("1", "homepage", vipData?.skuId.toString())
    }
}
