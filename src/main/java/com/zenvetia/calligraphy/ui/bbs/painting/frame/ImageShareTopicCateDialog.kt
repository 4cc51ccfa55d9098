/*
 * A bottom sheet that loads the SKU categories with SendSkuCategoryViewModel.load(1). It opens the
 * pager on the page that holds the pick passed in the arguments. Child pages report their pick
 * through updateSelectedSku into `selected`. OK passes that pick to onSelect, clears onSelect and
 * dismisses. onDismiss uses a still-set onSelect as the sign that no pick was confirmed and calls
 * onCancel.
 */
package com.zenvetia.calligraphy.ui.bbs.painting.frame

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.zenvetia.calligraphy.ui.bbs.send.SendSkuCategoryViewModel
import com.zenvetia.calligraphy.ui.bbs.send.SkuCategoryPagerAdapter
import com.zenvetia.calligraphy.ui.bbs.send.bean.SkuBean
import com.zenvetia.calligraphy.utils.ToastUtils2

/**
 * The category of a picture posted to the community: one tab per SKU with its categories
 * ([com.zenvetia.calligraphy.ui.bbs.send.CategoryItemFragment]); the pages report the pick through
 * [updateSelectedSku], and OK hands it to the select listener. The current pick comes in "bundleData".
 */
class ImageShareTopicCateDialog : BottomSheetDialogFragment() {
    private val viewModel: SendSkuCategoryViewModel by viewModels()
    /**
     * It is nulled after a confirmed pick, and it doubles as the "not picked" flag read in
     * onDismiss.
     */
    private var onSelect: ((SkuBean) -> Unit)? = null
    private var onCancel: (() -> Unit)? = null
    /**
     * It is not filled from "bundleData". Only updateSelectedSku sets it, so OK shows the toast
     * until a page reports a pick.
     */
    private var selected: SkuBean? = null

    /**
     * Call this before the sheet is shown. The listeners live only in fields and not in the
     * arguments.
     */
    fun setOnSelectListener(select: (SkuBean) -> Unit, cancel: () -> Unit) {
        onSelect = select
        onCancel = cancel
    }

    /** The category picked on the page shown; null when the page's pick was cleared. */
    fun updateSelectedSku(sku: SkuBean?) {
        selected = sku
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val height = (44 * resources.displayMetrics.density).toInt()
        @Suppress("DEPRECATION")
        val current = arguments?.getParcelable<SkuBean>("bundleData")
        val tabs = TabLayout(context).apply { tabMode = TabLayout.MODE_SCROLLABLE }
        // The pager needs a view id to host the fragment pages of its adapter.
        val pager = ViewPager(context).apply { id = View.generateViewId() }
        tabs.setupWithViewPager(pager)
        // Each new category list replaces the adapter. An index of -1, meaning the current pick
        // was not found, leaves the pager on its first page.
        viewModel.data.observe(viewLifecycleOwner) { skus ->
            val adapter = SkuCategoryPagerAdapter(childFragmentManager, skus, current, true)
            pager.adapter = adapter
            adapter.findSelectedIndex().takeIf { it >= 0 }?.let { pager.currentItem = it }
        }
        viewModel.load(1)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(tabs)
            // The pager height is fixed at five 44dp rows.
            addView(pager, LinearLayout.LayoutParams(-1, height * 5))
            addView(TextView(context).apply {
                text = "确定"
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.parseColor("#FF9335"))
                setOnClickListener {
                    val sku = selected
                    if (sku == null) {
                        ToastUtils2.showToast(context, "请选择分类")
                    } else {
                        onSelect?.invoke(sku)
                        // Clearing onSelect before dismissing keeps onDismiss from also calling
                        // onCancel.
                        onSelect = null
                        dismissAllowingStateLoss()
                    }
                }
            }, LinearLayout.LayoutParams(-1, height))
        }
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        // Runs for back, an outside tap or any other dismissal, and calls onCancel only when OK
        // did not confirm a pick.
        if (onSelect != null) onCancel?.invoke()
    }
}
