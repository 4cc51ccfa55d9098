/*
 * Runs the food search screen: a search box, and a fragment container that switches between
 * SearchHistoryFragment and SearchResultFragment. The search action on the keyboard runs a search
 * and records the keyword in a comma-separated history kept in preferences under "food". A search
 * publishes the keyword through FoodSearchViewModel's search-keyword value and shows the results
 * fragment. Clearing the box, or pressing back while results are shown, switches back to history.
 * Searching requires login; without it the user is sent to the login screen.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import viewbinding.ViewBindingDelegate
import app.util.UserUtils
import com.zenvetia.appblogic.databinding.ActivityFoodSearchBinding
import com.zenvetia.calligraphy.utils.DimenUtils
import com.zenvetia.calligraphy.utils.DrawableUtils
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.order.FoodSearchViewModel
import com.sunlands.sunlands_live_sdk.utils.blankjUtils.KeyboardUtils
import login.LoginNavigator
import preference.PreferenceDelegate

class FoodSearchActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, FoodSearchActivity::class.java)
            intent.putExtra("foodCompare", true)
            return intent
        }
    }

    val binding by ViewBindingDelegate(ActivityFoodSearchBinding::class.java, this)
    val viewModel by viewModels<FoodSearchViewModel>()

    /**
     * Reuses a fragment the FragmentManager already holds, such as one restored after recreation,
     * and creates a new one only when none exists.
     */
    private val searchResultFragment by lazy {
        supportFragmentManager.fragments.filterIsInstance<SearchResultFragment>().firstOrNull()
            ?: SearchResultFragment()
    }
    private val searchHistoryFragment by lazy {
        supportFragmentManager.fragments.filterIsInstance<SearchHistoryFragment>().firstOrNull()
            ?: SearchHistoryFragment()
    }

    /**
     * Search history as one comma-separated string, newest last, persisted through
     * PreferenceDelegate with an empty default.
     */
    var searchString: String by PreferenceDelegate("food", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        binding.etSearch.postDelayed({
            binding.etSearch.requestFocus()
            KeyboardUtils.showSoftInput(binding.etSearch)
        }, 500)

        //设置搜索框的样式
        binding.etSearch.background =
            DrawableUtils.createRoundDrawable(Color.parseColor("#F8F8F7"), DimenUtils.dpToPx(21))

        // The keyword is saved even when performSearch returned early for login. Returning false
        // leaves the action unconsumed, so the default IME handling still runs.
        binding.etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //"搜索"
                performSearch(binding.etSearch.text.toString())
                saveSearchKeyword(binding.etSearch.text.toString())

            }
            false
        }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(et: Editable?) {
                if (et.isNullOrBlank()) {
                    binding.clearButton.visibility = View.INVISIBLE
                } else {
                    binding.clearButton.visibility = View.VISIBLE
                }
            }

        })

        binding.clearButton.setOnClickListener {
            binding.etSearch.setText("")
            if (searchResultFragment.isAdded) {
                supportFragmentManager.beginTransaction()
                    .replace(binding.fragmentContainer.id, searchHistoryFragment)
                    .commit()
            }
        }

        binding.cancelButton.setOnClickListener {
            KeyboardUtils.hideSoftInput(binding.etSearch)
            finish()
        }
        // Adds the history fragment only when the container is empty, so a fragment restored after
        // recreation does not get a second one stacked on it.
        if (supportFragmentManager.findFragmentById(binding.fragmentContainer.id) == null) {
            supportFragmentManager.beginTransaction()
                .add(binding.fragmentContainer.id, searchHistoryFragment).commit()
        }
    }

    fun performSearch(keyWord: String) {
        // 如果没有登录
        if (!UserUtils.isLoggedIn(this)) {
            LoginNavigator.navigateToLogin(this)
            return
        }
        // performSearch is public and takes the keyword as a parameter, so the box is refilled to
        // show the searched term whatever the caller.
        binding.etSearch.setText(keyWord)
        binding.etSearch.clearFocus()
        KeyboardUtils.hideSoftInput(binding.etSearch)
        // When the results fragment is already added it is not replaced, so a new keyword is
        // passed on only by setting this value.
        viewModel.getSearchKeyWord().value = keyWord
        if (!searchResultFragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .replace(binding.fragmentContainer.id, searchResultFragment).commit()
        }
    }

    /**
     * Moves the keyword to the end of the history. For example, stored "a,b,c" with keyword "b"
     * gives [a,c,b], saved as "a,c,b". remove drops only the first match. Blank entries are
     * filtered out before joining, including the single empty item that splitting an empty history
     * yields.
     */
    fun saveSearchKeyword(keyWord: String) {
        val list = arrayListOf<String>().apply {
            addAll(searchString.split(","))
        }

        if (list.contains(keyWord)) {
            list.remove(keyWord)
        }
        list.add(keyWord)
        val newList = arrayListOf<String>()
        list.forEach { newItem ->
            if (newItem.isNotBlank()) {
                newList.add(newItem)
            }
        }
        val newKeywordsString = buildString {
            newList.forEachIndexed { index, word ->
                if (index == 0) {
                    append(word)
                } else {
                    append(",${word}")
                }
            }
        }
        searchString = newKeywordsString
    }

    /**
     * Back from the results first returns to the history list with an empty box; only back from
     * the history list leaves the screen.
     */
    override fun onBackPressed() {
        if (searchResultFragment.isAdded) {
            binding.etSearch.setText("")
            supportFragmentManager.beginTransaction()
                .replace(binding.fragmentContainer.id, searchHistoryFragment).commit()
        } else {
            super.onBackPressed()
        }
    }
}
