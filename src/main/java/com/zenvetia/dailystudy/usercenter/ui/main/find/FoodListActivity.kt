/*
 * Shows a food list that grows by pages. start packs four extras into an Intent, and onCreate sets
 * up the adapter and LiveData observers before asking the view model for the first page. Each page
 * the view model emits is added to the end of the adapter, and each load-more gesture asks for
 * more with the same three extras. A true loading state puts the footer into its no-more-data
 * state. Tapping a row opens FoodDetailActivity for that item.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvetia.appblogic.databinding.ActiityFoodListBinding
import com.zenvetia.calligraphy.base.ItemClickListener
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.adapter.FoodListAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.FoodDetailActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.viewmodel.FoodListViewModel
import com.hi.dhl.binding.viewbind.ActivityViewBinding
import com.scwang.smart.refresh.layout.api.RefreshLayout

class FoodListActivity: BaseActivity() {
    val mViewBinding by ActivityViewBinding(ActiityFoodListBinding::class.java, this)
    val viewModel : FoodListViewModel by lazy {
        ViewModelProvider(this).get(FoodListViewModel::class.java)
    }
    val foodNameArg :String? by lazy { intent?.extras?.getString("bundleData") }
    /**
     * Bundle.getInt returns 0 for a missing key, so this is null only when the intent or its
     * extras are null.
     */
    val extraValue :Int? by lazy { intent?.extras?.getInt("bundleDataExt") }
    val extraLabel :String? by lazy { intent?.extras?.getString("bundleDataExt1") }
    val extraValue2 :Int? by lazy { intent?.extras?.getInt("bundleDataExt2") }
    var adapter: FoodListAdapter? = null

    companion object {
        fun start(context: Context, foodName: String, id:Int, label: String? = "calory", catId:Int? = 0) {
            val intent = Intent(context, FoodListActivity::class.java).apply {
                putExtra("bundleData", foodName)
                putExtra("bundleDataExt", id)
                putExtra("bundleDataExt1", label)
                putExtra("bundleDataExt2", catId)
            }
            context.startActivity(intent)
        }
    }
    private fun setupViews() {
        EventTracker.trackEvent("food_calories_list_show","food_calories_listpage")
        setPageTitle(foodNameArg)
        adapter = FoodListAdapter(this)
        mViewBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mViewBinding.recyclerView.adapter = adapter

        adapter?.setListener(object : ItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // If the cast yields null, the detail screen gets id 0 and an empty name.
                val food = adapter?.getItem(position) as FoodListEntity?
                FoodDetailActivity.createIntent(this@FoodListActivity,food?.id?:0,food?.name?:"").apply {
                    this@FoodListActivity.startActivity(this)
                }
            }
            override fun onItemLongClick(view: View, position: Int): Boolean { return true }
        })

        viewModel.getFoodData().observe(this, this::onFoodListLoaded)
        viewModel.getLoadingState().observe(this, this::onLoadingChanged)

        // Pull-to-refresh is off, so the only way to get more rows is load-more at the bottom.
        mViewBinding.refreshLayout.setEnableRefresh(false);
        mViewBinding.refreshLayout.setOnLoadMoreListener(this::onLoadMore)
    }

    private fun onFoodListLoaded(entity: FoodEntity?) {
        val list = entity?.list
        if(list!=null){
            // addAll appends rather than replaces, so pages build up into one list.
            adapter?.addAll(list)
            adapter?.notifyDataSetChanged()
        }
        // This runs even when the list is null, so the load-more footer always stops spinning.
        mViewBinding.refreshLayout.finishLoadMore()
    }
    private fun onLoadingChanged(it: Boolean?) {
        // Only true changes the footer, and the no-more-data state stops further load-more
        // gestures.
        if(it ==true){ mViewBinding.refreshLayout.finishLoadMoreWithNoMoreData() }
    }
    private fun onLoadMore(it: RefreshLayout) {
        // The fallbacks "calory" and 0 are the same as the defaults in start.
        viewModel.loadMoreFoodList(extraValue?:0, extraLabel?:"calory", extraValue2?:0)
    }

    private fun loadFoodList() {
        viewModel.getFoodList(extraValue?:0,extraLabel?:"calory", extraValue2?:0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reading root here inflates the binding, so the view is set before the base class runs
        // its onCreate.
        setContentView(mViewBinding.root)
        super.onCreate(savedInstanceState)
        mViewBinding
        setupViews()
        // This comes after setupViews, so the observers are in place before the first page
        // arrives.
        loadFoodList()
    }
}
