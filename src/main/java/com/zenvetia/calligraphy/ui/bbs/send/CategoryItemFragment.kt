/*
 * Hosts one page of category choices. newInstance packs the source SkuBean, a preselected SkuBean
 * and a flag into the arguments, and onViewCreated builds a wrapping flexbox list backed by
 * CategoryAdapter. After a tap and a short delay, the result goes to whichever parent fragment is
 * present: a SendCategoryDialog gets the choice through onSkuSelected and is then dismissed, while
 * an ImageShareTopicCateDialog gets it through updateSelectedSku. When the flag is set, every
 * resume clears the selection and reports null to an ImageShareTopicCateDialog parent.
 */
package com.zenvetia.calligraphy.ui.bbs.send

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.zenvetia.calligraphy.base.ItemClickListener
import com.zenvetia.calligraphy.ui.bbs.painting.frame.ImageShareTopicCateDialog
import com.zenvetia.calligraphy.ui.bbs.send.bean.SkuBean
import com.zenvetia.calligraphy.utils.KotlinExt
import com.zenvetia.module.bbs.databinding.ItemFragmentSendCategoryBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CategoryItemFragment : Fragment() {

    lateinit var mViewBinding: ItemFragmentSendCategoryBinding

    private val bundleSku by lazy {
        arguments?.getParcelable<SkuBean>("bundleData")
    }

    private val bundleExtSku by lazy {
        arguments?.getParcelable<SkuBean>("bundleDataExt")
    }

    private val fromDialogFlag by lazy {
        arguments?.getBoolean("bundleDataExt1")?:false
    }

    val categoryAdapter = CategoryAdapter()

    private fun setupRecyclerView() {
        // Without source data the list gets no layout manager, adapter or click listener.
        if (bundleSku == null) {
            return
        }
        // 初始化flex
        val flexboxLayoutManager = FlexboxLayoutManager(requireContext()).apply {
            flexWrap = FlexWrap.WRAP
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
        }
        mViewBinding.recyclerView.layoutManager = flexboxLayoutManager
        // The selection and data are both set before the adapter is attached at the end, so the
        // first bind already shows the preselected category.
        categoryAdapter.selectedSku = bundleExtSku
        categoryAdapter.setSkuBean(bundleSku!!)

        categoryAdapter.setListener(object : ItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                lifecycleScope.launch(KotlinExt.launchContext()) {
                    // The 200 ms delay keeps the refreshed selection on screen briefly before the
                    // SendCategoryDialog is dismissed.
                    delay(200)
                    // 设置选择的内容回调给dialog
                    val s = (requireParentFragment() as? SendCategoryDialog)
                    s?.apply {
                        // After any tap selectedSku is non-null, because a first tap builds it and
                        // a repeated tap means it already held that item.
                        onSkuSelected?.invoke(categoryAdapter.selectedSku!!)
                        dismissAllowingStateLoss()
                    }
                   (requireParentFragment() as? ImageShareTopicCateDialog)?.updateSelectedSku(categoryAdapter.selectedSku)
                }
            }
            override fun onItemLongClick(view: View, position: Int): Boolean {
                return false
            }
        })

        mViewBinding.recyclerView.adapter = categoryAdapter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mViewBinding = ItemFragmentSendCategoryBinding.inflate(inflater, container, false)
        return mViewBinding.root
    }


    // 需要时清空已选分类，并同步给父弹框
    override fun onResume() {
        super.onResume()
        // The flag is fixed when the fragment is created, so the clearing happens on every resume,
        // not only the first.
        if (fromDialogFlag) {
            categoryAdapter.clearSelectedSku(null)
            categoryAdapter.notifyDataSetChanged()
        (requireParentFragment() as? ImageShareTopicCateDialog)?.updateSelectedSku(categoryAdapter.selectedSku)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
    }

    companion object Factory {
        /**
         * extSku may be null, which means nothing is preselected; a missing flag is read back as
         * false.
         */
        fun newInstance(skuBean: SkuBean, extSku: SkuBean?, fromShareTopicDialog: Boolean): CategoryItemFragment {
            return CategoryItemFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("bundleData", skuBean)
                    putParcelable("bundleDataExt", extSku)
                    putBoolean("bundleDataExt1", fromShareTopicDialog)
                }
            }
        }
    }

}
