/*
 * A bottom sheet whose view is built in code: a title, then for each SKU a heading and a wrapping
 * row of category tags. onViewCreated reads the current pick, observes the view model and starts
 * the load. A tag tap hands the select listener a new SkuBean holding only that category, then
 * closes the sheet. Cancelling calls the cancel listener instead. Both listeners are plain fields
 * set through setOnSelectListener, so they are not restored when the fragment is recreated.
 */
package com.zenvetia.calligraphy.ui.bbs.send

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenvetia.calligraphy.ui.bbs.send.bean.SkuBean

/**
 * Picks the category of an article: each SKU with its categories as tags. The pick goes to the
 * select listener as a SkuBean holding that one category; the current pick comes in "bundleData".
 */
class SendCategoryDialog : BottomSheetDialogFragment() {
    private val viewModel: SendSkuCategoryViewModel by viewModels()
    private var onSelect: ((SkuBean) -> Unit)? = null
    private var onCancel: (() -> Unit)? = null
    private lateinit var box: LinearLayout

    /** The select listener, as the category pages call it. */
    val onSkuSelected get() = onSelect

    fun setOnSelectListener(select: ((SkuBean) -> Unit)?, cancel: (() -> Unit)?) {
        onSelect = select
        onCancel = cancel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Converts 16 dp to pixels: at a density of 3 this gives 48.
        val pad = (16 * resources.displayMetrics.density).toInt()
        box = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
        }
        box.addView(TextView(requireContext()).apply { text = "选择分类"; textSize = 16f; setTextColor(Color.parseColor("#333333")) })
        return ScrollView(requireContext()).apply {
            setBackgroundColor(Color.WHITE)
            addView(box)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The single-argument getParcelable is deprecated on newer API levels, hence the
        // suppression.
        @Suppress("DEPRECATION")
        val current = arguments?.getParcelable<SkuBean>("bundleData")
        // Every SKU in an emitted list is appended to box below the title, in list order.
        viewModel.data.observe(viewLifecycleOwner) { list -> list.forEach { addSku(it, current) } }
        viewModel.load(1)
    }

    private fun addSku(sku: SkuBean, current: SkuBean?) {
        val context = requireContext()
        box.addView(TextView(context).apply {
            text = sku.skuTypeName
            setTextColor(Color.parseColor("#666666"))
            setPadding(0, 24, 0, 8)
        })
        val tags = FlexboxLayout(context).apply { flexWrap = FlexWrap.WRAP }
        sku.list.orEmpty().forEach { category ->
            tags.addView(TextView(context).apply {
                text = category.taskTypeName
                setPadding(24, 12, 24, 12)
                // A tag is marked only when both the SKU type and the first category of the
                // current pick match. For a pick of SKU 2 with category 10, tag 10 under SKU 2 is
                // marked, but a tag 10 under any other SKU is not.
                val picked = current?.skuType == sku.skuType && current.list?.firstOrNull()?.taskTypeId == category.taskTypeId
                setTextColor(Color.parseColor(if (picked) "#FF9335" else "#333333"))
                setOnClickListener {
                    // The bean holds only the tapped category, so its first list entry is the
                    // pick, which is how the check above reads an incoming pick.
                    onSelect?.invoke(SkuBean(sku.skuType, sku.skuTypeName, listOf(category)))
                    // dismissAllowingStateLoss avoids the exception a plain dismiss throws when
                    // the tap comes after the state has been saved.
                    dismissAllowingStateLoss()
                }
            })
        }
        box.addView(tags)
    }

    /**
     * This runs only when the sheet is cancelled by back or by a tap outside; a pick dismisses the
     * sheet without calling the cancel listener.
     */
    override fun onCancel(dialog: android.content.DialogInterface) {
        super.onCancel(dialog)
        onCancel?.invoke()
    }
}
