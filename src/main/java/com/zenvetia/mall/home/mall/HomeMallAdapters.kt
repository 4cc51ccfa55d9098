/*
 * Adapters and a list page for the mall home. Every product list binds through ProdHolder and its
 * show helper, so recommended, weekend and category products share one card layout that opens the
 * product detail on tap. The category row opens the category page. MallSkuAdapter turns the
 * categories into one MallSkuListFragment page each; those fragments load their own products and
 * pass added products to the view model of the enclosing HomeMallOptFragment.
 */
package com.zenvetia.mall.home.mall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.PriceFormatter
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.zenvetia.appblogic.databinding.ItemMallHomeProdBinding
import com.zenvetia.appblogic.databinding.ItemMallSpuCategoryBinding
import com.zenvetia.mall.home.GoodListDataObject
import com.zenvetia.mall.home.MallHomeApi
import com.zenvetia.mall.home.mall.bean.MallCategroyBean
import com.zenvetia.mall.home.mall.bean.MallHomeProdBean
import com.zenvetia.mall.product.MallProductDetailActivity
import kotlinx.coroutines.launch
import network.ApiServiceFactory
import com.zenvetia.appttstudy.R

/**
 * Holds the inflated product card binding so show can fill it again on each bind.
 */
class ProdHolder(val binding: ItemMallHomeProdBinding) : RecyclerView.ViewHolder(binding.root)

/** Shows a product card; a tap opens the product, the add button (shown only with [onAdd]) hands it over. */
private fun ProdHolder.show(title: String?, subTitle: String?, thumbnail: String?, price: Double?, spuId: Int?, onAdd: (() -> Unit)?) {
    val context = binding.root.context
    Glide.with(binding.ivProd).load(thumbnail).into(binding.ivProd)
    binding.tvProdTitle.text = title
    binding.tvProdSubTitle.text = subTitle
    binding.tvProdPrice.text = context.getString(R.string.mall_home_price, PriceFormatter.formatPrice(price))
    /**
     * Hiding the button when onAdd is null lets the weekend list reuse the card without an add
     * action. The listener is still set, but then it invokes nothing.
     */
    binding.tvProdAdd.visibility = if (onAdd == null) View.GONE else View.VISIBLE
    binding.tvProdAdd.setOnClickListener { onAdd?.invoke() }
    /**
     * A null spuId opens the detail with 0.
     */
    binding.root.setOnClickListener { context.startActivity(MallProductDetailActivity.newIntent(context, spuId ?: 0)) }
}

/**
 * Inflates with attachToRoot false because RecyclerView adds the view itself.
 */
private fun prodHolder(parent: ViewGroup) = ProdHolder(ItemMallHomeProdBinding.inflate(LayoutInflater.from(parent.context), parent, false))

/** The recommended products, a page each in the banner; [onAdd] gets the product whose add button was tapped. */
class RecommendBannerAdapter(private val onAdd: (MallHomeProdBean) -> Unit) : RecyclerView.Adapter<ProdHolder>() {
    private val items = ArrayList<MallHomeProdBean>()

    // Only replaces the items; the adapter is not notified here, so the caller has to refresh the
    // view afterwards.
    fun updateData(list: List<MallHomeProdBean>) {
        items.clear()
        items.addAll(list)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = prodHolder(parent).apply {
        // Makes every card fill its parent in both directions, so each card takes a full banner
        // page.
        binding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onBindViewHolder(holder: ProdHolder, position: Int) {
        val p = items[position]
        // The callback passes the bound product itself, so the receiver gets the same object held
        // in items.
        holder.show(p.title, p.subTitle, p.thumbnail, p.salePrice, p.productSpuId) { onAdd(p) }
    }
}

/** The weekend products, two a row. */
class MallWeekendProdAdapter : RecyclerView.Adapter<ProdHolder>() {
    private val items = ArrayList<MallHomeProdBean>()

    fun updateData(list: List<MallHomeProdBean>) {
        items.clear()
        items.addAll(list)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = prodHolder(parent)

    override fun onBindViewHolder(holder: ProdHolder, position: Int) {
        val p = items[position]
        // Passing null hides the add button on weekend cards.
        holder.show(p.title, p.subTitle, p.thumbnail, p.salePrice, p.productSpuId, null)
    }
}

/** The categories in a row; a tap opens the category page. */
class MallSpuCategoryAdapter : RecyclerView.Adapter<MallSpuCategoryAdapter.Holder>() {
    class Holder(val binding: ItemMallSpuCategoryBinding) : RecyclerView.ViewHolder(binding.root)

    private val items = ArrayList<MallCategroyBean>()

    fun updateData(list: List<MallCategroyBean>) {
        items.clear()
        items.addAll(list)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemMallSpuCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.tvCategoryName.text = items[position].name
        holder.binding.root.setOnClickListener {
            // The intent carries no category id, so every row opens the same category page, which
            // loads its own list.
            it.context.startActivity(MallCategoryActivity.newIntent(it.context))
        }
    }
}

/** A page of products per category (the tabs of the mall home). */
@Suppress("DEPRECATION")
class MallSkuAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * The order of this list is the tab order: position n maps to page n and title n.
     */
    private val categories = ArrayList<MallCategroyBean>()

    /**
     * After this, the caller must call notifyDataSetChanged. Because getItemPosition returns
     * POSITION_NONE, every existing page is then dropped and built again.
     */
    fun updateCategories(list: List<MallCategroyBean>) {
        categories.clear()
        categories.addAll(list)
    }

    override fun getCount() = categories.size

    /**
     * A category with a null id gets a page for category 0.
     */
    override fun getItem(position: Int): Fragment = MallSkuListFragment.newInstance(categories[position].id ?: 0)

    override fun getPageTitle(position: Int) = categories[position].name

    /** Pages are made again after the categories change. */
    override fun getItemPosition(item: Any) = POSITION_NONE
}

/** The products of one category (MallHomeApi.getProducts); the add button adds one to the cart of the mall home. */
class MallSkuListFragment : Fragment() {
    companion object {
        fun newInstance(categoryId: Int) = MallSkuListFragment().apply { arguments = Bundle().apply { putInt("categoryId", categoryId) } }
    }

    /**
     * Filled only by the request in onViewCreated; the adapter below reads it directly.
     */
    private val products = ArrayList<GoodListDataObject>()

    private val adapter = object : RecyclerView.Adapter<ProdHolder>() {
        override fun getItemCount() = products.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = prodHolder(parent)
        override fun onBindViewHolder(holder: ProdHolder, position: Int) {
            val p = products[position]
            // Adds a copy with count 1 and leaves the listed product unchanged. If the fragment is
            // not hosted inside HomeMallOptFragment, the cast gives null and the tap does nothing.
            holder.show(p.title, null, p.thumbnail, p.salePrice, p.productSpuId) {
                (parentFragment as? HomeMallOptFragment)?.mallViewModel?.addCart(p.copy(count = 1))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@MallSkuListFragment.adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs in the view's lifecycle scope, so the request is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val body = JsonObject().apply {
                // Asks only for the first page of up to 50 products. Without arguments, categoryId
                // falls back to 0.
                addProperty("categoryId", arguments?.getInt("categoryId") ?: 0); addProperty("pageNum", 1); addProperty("pageSize", 50)
            }
            // Any thrown error becomes null, so a failed call ends with an empty list instead of a
            // crash.
            val page = runCatching { ApiServiceFactory.create(MallHomeApi::class.java).getProducts(body) }.getOrNull()?.value
            products.clear()
            page?.list?.let { products.addAll(it) }
            // Redraws every row, since the whole list was replaced.
            adapter.notifyDataSetChanged()
        }
    }
}
