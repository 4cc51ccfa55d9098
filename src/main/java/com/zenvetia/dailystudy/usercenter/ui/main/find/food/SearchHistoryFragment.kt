/*
 * Shows two lists of keyword chips for the food search screen. Recent keywords come from the host
 * activity's comma-separated searchString, and hot keywords from the FoodSearchViewModel shared
 * with the activity. The history is redrawn on every resume and after clearing, while hot keywords
 * arrive through LiveData observed for the view's lifetime. Tapping a chip runs the search in the
 * host and then saves the keyword there.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.google.android.flexbox.FlexboxLayout
import com.zenvetia.appblogic.databinding.FragmentSearchHistoryBinding
import com.zenvetia.calligraphy.base.BaseFragment
import com.zenvetia.calligraphy.utils.DimenUtils
import com.zenvetia.calligraphy.utils.DrawableUtils
import com.zenvetia.dailystudy.usercenter.order.FoodSearchViewModel

/**
 * The food search screen before a search: the user's own recent keywords (newest first, which can
 * be cleared) and the keywords searched most; tapping one searches it.
 */
class SearchHistoryFragment : BaseFragment() {
    /**
     * Null outside the view's lifetime; showHistory returns early while it is null.
     */
    private var binding: FragmentSearchHistoryBinding? = null
    private val viewModel by activityViewModels<FoodSearchViewModel>()
    /**
     * The fragment must be hosted by FoodSearchActivity, or this cast fails.
     */
    private val host get() = requireActivity() as FoodSearchActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentSearchHistoryBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        b.ivClear.setOnClickListener {
            host.searchString = ""
            showHistory()
        }
        viewModel.getHotKeywords().observe(viewLifecycleOwner) { words ->
            b.tvHotTitle.visibility = if (words.isEmpty()) View.GONE else View.VISIBLE
            fill(b.flHot, words)
        }
        viewModel.loadHotKeywords()
    }

    override fun onResume() {
        super.onResume()
        showHistory()
    }

    private fun showHistory() {
        val b = binding ?: return
        // "a,b,,c" gives c, b, a: blank pieces are dropped and the last keyword in the string
        // comes first.
        val words = host.searchString.split(",").filter { it.isNotBlank() }.reversed()
        b.layoutHistory.visibility = if (words.isEmpty()) View.GONE else View.VISIBLE
        fill(b.flHistory, words)
    }

    private fun fill(into: FlexboxLayout, words: List<String>) {
        into.removeAllViews()
        // Chips get 12 dp horizontal padding, half of that vertically, and a 12 dp right and
        // bottom gap between them.
        val pad = DimenUtils.dpToPx(12).toInt()
        words.forEach { word ->
            into.addView(TextView(requireContext()).apply {
                text = word
                setTextColor(Color.parseColor("#333333"))
                setPadding(pad, pad / 2, pad, pad / 2)
                background = DrawableUtils.solidRound(Color.parseColor("#F8F8F7"), DimenUtils.dpToPx(14))
                setOnClickListener {
                    // Runs the search first, then saves the keyword to the host's history.
                    host.performSearch(word)
                    host.saveSearchKeyword(word)
                }
            }, FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, 0, pad, pad)
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
