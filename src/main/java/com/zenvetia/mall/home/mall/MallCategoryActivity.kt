/*
 * Shows a two-pane category page. HomeMallViewModel loads the first-level categories. Each time
 * that list is delivered, the observer rebuilds the left column of text tabs, colours the selected
 * one and loads its products. A tab tap stores the new selection and posts the same list again to
 * rerun the observer. Products are fetched here directly, one request at a time, and shown with
 * the order goods row layout.
 */
package com.zenvetia.mall.home.mall

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.mall.entity.GoodsItemEntity
import com.zenvetia.mall.home.GoodListDataObject
import com.zenvetia.mall.home.HomeMallViewModel
import com.zenvetia.mall.home.MallHomeApi
import com.zenvetia.mall.product.MallProductDetailActivity
import com.zenvetia.dailystudy.usercenter.order.bind
import com.zenvetia.module.dailylogic.databinding.ActivityMallCategoryBinding
import com.zenvetia.module.dailylogic.databinding.ItemMallOrderGoodsBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import network.ApiServiceFactory
import viewbinding.ViewBindingDelegate
import com.zenvetia.appttstudy.R

/** The mall's categories on the left; the products of the chosen one on the right, each opening its detail. */
class MallCategoryActivity : BaseActivity() {

    companion object {
        fun newIntent(context: Context) = Intent(context, MallCategoryActivity::class.java)
    }

    private val binding by ViewBindingDelegate(ActivityMallCategoryBinding::class.java, this)
    private val viewModel by lazy { ViewModelProvider(this)[HomeMallViewModel::class.java] }
    /**
     * Filled only by loadProducts; the adapter reads it in place.
     */
    private val products = ArrayList<GoodListDataObject>()
    /**
     * The request in flight, kept so that a newer selection can cancel it.
     */
    private var productsJob: Job? = null

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = products.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            ItemMallOrderGoodsBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val p = products[position]
            // Reuses the order goods row. The product's title, thumbnail and sale price go into a
            // GoodsItemEntity with count 1 before binding.
            ItemMallOrderGoodsBinding.bind(holder.itemView).bind(GoodsItemEntity(count = 1).apply {
                productTitle = p.title; thumbnail = p.thumbnail; salePrice = p.salePrice
            })
            holder.itemView.setOnClickListener {
                // A product with a null spuId opens the detail with 0.
                startActivity(MallProductDetailActivity.newIntent(this@MallCategoryActivity, p.productSpuId ?: 0))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.mall_category_title))
        binding.rvProducts.layoutManager = LinearLayoutManager(this)
        binding.rvProducts.adapter = adapter
        // Runs on every delivery of the list, including the re-post from select, so the whole
        // column is rebuilt each time.
        viewModel.firstCategoryList.observe(this) { list ->
            binding.llFirst.removeAllViews()
            list.forEach { category ->
                binding.llFirst.addView(TextView(this).apply {
                    text = category.firstCategoryName
                    setPadding(24, 32, 24, 32)
                    // The tab whose id equals the stored selection is drawn in "#FF7767" and every
                    // other tab in "#333333". For example, with selection 3 only the category with
                    // firstCategoryId 3 is highlighted.
                    setTextColor(Color.parseColor(if (category.firstCategoryId == viewModel.selectedFirstCategoryId.get()) "#FF7767" else "#333333"))
                    // A category with a null id selects 0.
                    setOnClickListener { select(category.firstCategoryId ?: 0) }
                })
            }
            // Each time the column is rebuilt, loads the products of whichever category is stored
            // as selected.
            loadProducts(viewModel.selectedFirstCategoryId.get())
        }
        viewModel.loadCategories()
    }

    private fun select(categoryId: Int) {
        viewModel.selectedFirstCategoryId.set(categoryId)
        // Setting the value to itself makes LiveData dispatch it again, which redraws the tab
        // colours and reloads products for the new selection.
        viewModel.firstCategoryList.value = viewModel.firstCategoryList.value
    }

    private fun loadProducts(categoryId: Int) {
        // Cancels the previous request so that a slow reply for an earlier tab cannot overwrite
        // the newer one.
        productsJob?.cancel()
        productsJob = lifecycleScope.launch {
            val body = JsonObject().apply { addProperty("categoryId", categoryId); addProperty("pageNum", 1); addProperty("pageSize", 50) }
            val page = runCatching { ApiServiceFactory.create(MallHomeApi::class.java).getProducts(body) }.getOrNull()?.value
            // runCatching also catches the CancellationException of a cancelled request. This
            // check is what stops a cancelled job before it replaces the list.
            ensureActive()
            products.clear()
            page?.list?.let { products.addAll(it) }
            adapter.notifyDataSetChanged()
        }
    }
}
