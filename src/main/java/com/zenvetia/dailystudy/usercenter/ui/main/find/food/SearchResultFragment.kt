/*
 * Shows paged search results for foods or sports and lets the user open, return or hand over a
 * tapped item. A search key from the activity-scoped view model resets the page to 1, and loadData
 * builds a JSON request for searchFood or searchSport. The view model's LiveData observers then
 * fill the adapter, replacing its data on page 1 and appending on later pages. Pull-to-refresh
 * resets page to 1 and load-more increments it. Both reuse the last keyword, so page and keyword
 * are the state that every request shares.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food

import viewbinding.ViewBindingDelegate
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonObject
import com.zenvetia.appblogic.databinding.FragmentSearchResultBinding
import com.zenvetia.calligraphy.base.SimpleItemDecoration
import com.zenvetia.calligraphy.utils.DimenUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.base.BaseFragment
import com.zenvetia.dailystudy.usercenter.order.FoodSearchViewModel
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodListEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.ValueEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.adapter.FoodSearchResultAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.FoodListBean
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.SportBean
import user.UserManager

class SearchResultFragment : BaseFragment() {

    val binding: FragmentSearchResultBinding by ViewBindingDelegate(FragmentSearchResultBinding::class.java, this)

    // Uses the activity's ViewModelStore with this fragment's default factory
    val viewModel: FoodSearchViewModel by viewModels(
        { requireActivity() }
    )

    /**
     * Lazy because it needs a context, so it must first be used after the fragment is attached.
     * The second argument carries the activity's foodCompare flag, which defaults to false.
     */
    val adapter by lazy {
        FoodSearchResultAdapter(
            requireContext(),
            requireActivity().intent.getBooleanExtra("foodCompare", false)
        )
    }

    /**
     * 1-based page number. The observers compare it with 1 to choose between replacing and
     * appending, so it must be updated before each request is sent.
     */
    private var page = 1

    /**
     * Last keyword received from the view model, reused by refresh and load-more. It stays empty
     * until the first search key arrives.
     */
    private var keyword = ""


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
    }

    private fun setupViews() {

        // Reset whenever the view is rebuilt, so the first result after recreation replaces the
        // adapter data.
        page = 1

        binding.refreshFoodList.setEnableAutoLoadMore(false)
        // Incrementing before loading makes the request ask for the next page, and the observer
        // then sees page != 1 and appends.
        binding.refreshFoodList.setOnLoadMoreListener { page++; loadData(keyword) }
        binding.refreshFoodList.setOnRefreshListener { page = 1; loadData(keyword) }

        val layoutManager = LinearLayoutManager(requireContext())
        binding.foodRv.layoutManager = layoutManager
        binding.foodRv.adapter = adapter
        // A click is consumed by at most one path: return to the caller in compare mode, hand the
        // item to the view model in choice mode, or otherwise open the detail screen.
        adapter.setOnItemClickListener { view, position ->

            var canShow = true
            if (requireActivity().intent.getBooleanExtra("foodCompare", false)) {
                // Puts the tapped item on the activity's own intent under food_choice as the
                // result, then finishes the activity.
                requireActivity().setResult(Activity.RESULT_OK, requireActivity().intent.putExtra("food_choice", adapter.getData()[position] as Parcelable))
                EventTracker.track("click_addcontrast_btn", "food_searchpage")
                requireActivity().finish()
                canShow = false
            } else {
                if (arguments?.getBoolean("choiceFood") == true) {
                    // Because the view model is scoped to the activity, other observers in the
                    // same activity receive the chosen item.
                    viewModel.getChoiceFood().value = adapter.getData()[position]
                    canShow = false
                }
            }

            if (canShow) {
                // Id falls back to 0 and name to an empty string when the item is null.
                startActivity(
                    FoodDetailActivity.createIntent(
                        requireActivity(),
                        adapter.getData()[position]?.id ?: 0,
                        adapter.getData()[position]?.name ?: ""
                    )
                )
            }
        }

        binding.foodRv.addItemDecoration(
            SimpleItemDecoration.Builder()
                .setDividerHeight(DimenUtils.dpToPx(1).toInt())
                .setColor(Color.parseColor("#F5F5F5"))
                .setMarginLeft(DimenUtils.dpToPx(15).toInt())
                .setMarginRight(DimenUtils.dpToPx(15).toInt())
                .build()
        )

        viewModel.getSearchKey().observe(viewLifecycleOwner) {
            // A new keyword always starts from page 1, so its results replace the old list.
            page = 1
            keyword = it
            loadData(keyword)
        }

        viewModel.getSportList().observe(viewLifecycleOwner) { list: SportBean? ->
            binding.refreshFoodList.finishRefresh()
            binding.refreshFoodList.finishLoadMore()
            if (!list?.list.isNullOrEmpty()) {
                // Maps sport items into FoodListEntity so the same adapter can show them. Calories
                // come from caloryValue converted to Double.
                val entities = list!!.list!!.map { foodData ->
                    FoodListEntity().apply {
                        id = foodData.id
                        name = foodData.name
                        thumbImageUrl = foodData.thumbImageUrl
                        valueList = ValueEntity().apply {
                            calory = foodData.caloryValue?.toDouble()
                        }
                    }
                }
                binding.refreshFoodList.resetNoMoreData()
                // For example, page 2 with 10 items already shown appends the entities, while page
                // 1 or an empty adapter replaces the data.
                if (adapter.getData().isNotEmpty() && page != 1) {
                    adapter.addData(entities)
                } else {
                    adapter.setData(entities)
                }
            } else {
                binding.refreshFoodList.setNoMoreData(true)
            }

            // An empty first page shows the empty view. An empty later page keeps the list with
            // the items already loaded.
            if (list?.list.isNullOrEmpty()) {
                if (page == 1) {
                    binding.emptyViewLayout.visibility = View.VISIBLE
                    binding.refreshFoodList.visibility = View.GONE
                } else {
                    binding.emptyViewLayout.visibility = View.GONE
                    binding.refreshFoodList.visibility = View.VISIBLE
                }
            } else {
                binding.emptyViewLayout.visibility = View.GONE
                binding.refreshFoodList.visibility = View.VISIBLE
            }
        }
        // Same paging and visibility rules as the sport observer, but the items are used as they
        // arrive. Here the no-more-data flag is set after the visibility is updated.
        viewModel.getFoodList().observe(viewLifecycleOwner) { list: FoodListBean ->
            binding.refreshFoodList.finishRefresh()
            binding.refreshFoodList.finishLoadMore()
            if (!list.list.isNullOrEmpty()) {
                binding.refreshFoodList.resetNoMoreData()
                if (adapter.getData().isNotEmpty() && page != 1) {
                    adapter.addData(list.list)
                } else {
                    adapter.setData(list.list)
                }
            }

            if (list.list.isNullOrEmpty()) {
                if (page == 1) {
                    binding.emptyViewLayout.visibility = View.VISIBLE
                    binding.refreshFoodList.visibility = View.GONE
                } else {
                    binding.emptyViewLayout.visibility = View.GONE
                    binding.refreshFoodList.visibility = View.VISIBLE
                }
            } else {
                binding.emptyViewLayout.visibility = View.GONE
                binding.refreshFoodList.visibility = View.VISIBLE
            }

            if (list.list.isNullOrEmpty()) {
                binding.refreshFoodList.setNoMoreData(true)
            }
        }
        // Replaces the adapter data whatever the current page is.
        viewModel.getFoodEntityList().observe(viewLifecycleOwner) {
            adapter.setData(it)
        }
    }

    /**
     * Both modes ask for 10 items. Sport requests use pageNum and add memberId and userId, while
     * food requests use page.
     */
    private fun loadData(keyword: String) {
        JsonObject().apply {
            addProperty("name", keyword)
            addProperty("pageSize", 10)
            if (isChoiceSport) {
                addProperty("pageNum", page)
                addProperty("memberId", memberId)
                addProperty("userId", UserManager.getInstance().getUserId())
                adapter.setSportMode(true)
                viewModel.searchSport(this)
            } else {
                addProperty("page", page)
                viewModel.searchFood(this)
            }
        }
    }


    /**
     * Read once from the arguments, and false when the fragment has none.
     */
    val isChoiceSport: Boolean by lazy {
        arguments?.getBoolean("choiceSport") ?: false
    }

    /**
     * 0 when the key is absent, and null only when the fragment has no arguments.
     */
    val memberId: Int? by lazy {
        arguments?.getInt("memberId", 0)
    }

}
