/*
 * Shows two lists of foods for one category, a recommended list and a matching list, both loaded
 * through RecommendViewModel. newInstance puts the category status and display name into the
 * arguments, and the list limits and request bodies are derived from them. Once the view exists,
 * bindViews sends both first requests, wires each change button to resend the same request, and
 * fills the adapters from the view model's observed results.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food

import viewbinding.ViewBindingDelegate
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.google.gson.JsonObject
import com.zenvetia.appblogic.R
import com.zenvetia.appblogic.databinding.FragmentFoodRecommendBinding
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.dp
import com.zenvetia.calligraphy.base.SimpleItemDecoration
import com.zenvetia.calligraphy.base.BaseLazyLoadFragment
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.adapter.FoodMatchAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.adapter.FoodRecommendAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.viewmodel.RecommendViewModel

/**
 * @desc:   食物推荐，搭配
 */
class RecommendFoodFragment: BaseLazyLoadFragment() {

    companion object {
        /**
         * The status is later sent as the categoryId of both requests, and the name is only used
         * as a tracking label.
         */
        fun newInstance(status: String, name: String): RecommendFoodFragment {
            val fragment = RecommendFoodFragment()
            val args = Bundle()
            args.putString("foodType", status)
            args.putString("chineseName", name)
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * 推荐限制条数
     */
    private val recommendLimit: Int by lazy {
        // A foodType of "2" or "4" gives 10 items; any other value, including a missing argument,
        // gives 5 (for example "3" gives 5). It is computed once, on first use.
        if(arguments?.getString("foodType") == "2" || arguments?.getString("foodType") == "4") 10 else 5
    }
    /**
     * 搭配限制条数
     */
    private val matchLimit: Int by lazy {
        // Same rule as recommendLimit, but the fallback is 3.
        if(arguments?.getString("foodType") == "2" || arguments?.getString("foodType") == "4") 10 else 3
    }

    private val binding by ViewBindingDelegate(FragmentFoodRecommendBinding::class.java, this)

    private val recommendAdapter by lazy {
        FoodRecommendAdapter(requireContext()).apply {
            // A tapped row opens the food detail page for row i, using id 0 and an empty name if
            // that entry is null, and then logs the tap with the food's name.
            setOnItemClickListener { view, i ->
                startActivity(
                    FoodDetailActivity.createIntent(
                    requireActivity(), getDataList()[i]?.id ?: 0, getDataList()[i]?.name ?: "", true))
                EventTracker.trackEvent("click_food_recommendation", "food_recommendation_page", getDataList()[i].name)

            }
        }
    }

    private val matchAdapter by lazy {
        FoodMatchAdapter(requireContext())
    }

    private val viewModel by viewModels<RecommendViewModel>()

    private fun bindViews() {

        // One drawable instance serves as the left icon of both change buttons;
        // setCompoundDrawables draws using the drawable's bounds, so they are set here to 20dp
        // square.
        val drawable = resources.getDrawable(R.drawable.iv_recommend_food)
        drawable.setBounds(0, 0, 20.dp.toInt(), 20.dp.toInt())
        binding.tvRecommendChange.setCompoundDrawables(drawable, null, null, null)
        binding.tvMatchChange.setCompoundDrawables(drawable, null, null, null)

        // Both request objects are built once and captured by the click listeners, so each refresh
        // resends the same categoryId and limit.
        val recommendObj = JsonObject().apply {
            addProperty("categoryId", arguments?.getString("foodType"))
            addProperty("limit", recommendLimit)
        }

        viewModel.loadRecommendFoods(recommendObj)

        val matchObj = JsonObject().apply {
            addProperty("categoryId", arguments?.getString("foodType"))
            addProperty("limit", matchLimit)
        }
        viewModel.loadMatchFoods(matchObj)

        binding.tvRecommendChange.setOnClickListener {
            viewModel.loadRecommendFoods(recommendObj)
            EventTracker.trackEvent("click_food_recommendation_change_btn", "food_recommendation_page", arguments?.getString("chineseName"))
        }

        binding.tvMatchChange.setOnClickListener {
            viewModel.loadMatchFoods(matchObj)
            EventTracker.trackEvent("click_food_matching_recommendation_change_btn", "food_recommendation_page", arguments?.getString("chineseName"))

        }

        // Observers are tied to viewLifecycleOwner, so they stop when the fragment's view is
        // destroyed.
        viewModel.getRecommendFoods().observe(viewLifecycleOwner) { recommendFoodList ->
            recommendAdapter.setData(recommendFoodList)
        }
        // An empty match result hides the whole match section and leaves the adapter's old data in
        // place; nothing here makes the section visible again.
        viewModel.getMatchFoods().observe(viewLifecycleOwner) { matchList ->
            if(matchList.isEmpty()){
                binding.layoutMatch.visibility = View.GONE
            }else {
                matchAdapter.setData(matchList)
            }
        }

        binding.rvRecommend.adapter = recommendAdapter
        binding.rvMatch.adapter = matchAdapter
        // Draws a 1dp light divider, inset 14dp on each side, including at the list edges.
        binding.rvMatch.addItemDecoration(
            SimpleItemDecoration.Builder()
            .setDividerHeight(1.dp.toInt())
            .setDividerColor(Color.parseColor("#F3F3F3"))
            .setPaddingLeft(14.dp.toInt())
            .setPaddingRight(14.dp.toInt())
            .setDrawEdges(true)
            .build())

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {



        // The layout comes from the binding delegate, so the inflater and container go unused.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs only after the view is created, so the binding's views and viewLifecycleOwner
        // are ready when bindViews needs them.
        bindViews()

    }

}
