/*
 * Builds a vertical header whose sing, calligraphy and painting entries open web pages, with the
 * user id, the brand ids and the value of AppConfig2.getWxAppKeyRelease() appended as query
 * parameters. In the zhouyi app it also shows a tool list fed by ToolServiceViewModel. The
 * constructor inflates the binding before it attaches the click listeners. Both ViewModels are
 * lazy and are first created in bindToolObserver, so in other apps they are never created. The
 * sing and painting entries need a logged-in user; otherwise they open the login screen.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import account.BrandManager
import user.UserManager
import android.annotation.SuppressLint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zenvetia.appblogic.databinding.ArtHeaderViewBinding
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi.ZhouYiViewModel
import com.zenvetia.dailystudy.usercenter.ui.main.recommend.ToolAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.recommend.ToolServiceViewModel
import app.util.ClickUtils
import app.util.UserUtils
import login.LoginNavigator
import router.WebPageLauncher

/**
 * The context comes from fragment.requireContext(), so the fragment must already be attached when
 * this view is constructed.
 */
class ArtHeaderView constructor(
    val fragment: Fragment, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(fragment.requireContext(), attrs, defStyleAttr) {

    /**
     * Scoped to the fragment, so it is shared with anything else in that fragment that asks for
     * ZhouYiViewModel.
     */
    private val viewModelLazy = lazy { ViewModelProvider(fragment)[ZhouYiViewModel::class.java] }
    private val viewModel: ZhouYiViewModel
        get() = viewModelLazy.value

    /**
     * Scoped to the activity, so the tool list is shared across that activity; the context must be
     * an AppCompatActivity or the cast throws.
     */
    private val toolViewModelLazy =
        lazy { ViewModelProvider(context as AppCompatActivity)[ToolServiceViewModel::class.java] }
    private val toolViewModel: ToolServiceViewModel
        get() = toolViewModelLazy.value

    /**
     * Assigned in initView, which runs before setListener reads it.
     */
    private lateinit var binding: ArtHeaderViewBinding
    var skuId = 0

    init {
        initView()
        setListener()
    }

    private fun bindToolObserver() {
        val adapter = ToolAdapter(viewModel, false, true)
        binding.toolList.visibility = View.VISIBLE
        binding.toolList.adapter = adapter
        // The observer follows the activity's lifecycle rather than the fragment's; a null list,
        // or one with no tab whose id is 0, passes null to replaceAll.
        toolViewModel.getToolServiceList().observe(context as AppCompatActivity) { data ->
            // Only the tools of the tab with id 0 are shown here
            adapter.replaceAll(data?.firstOrNull { it.tabId == 0 }?.tabList?.toList())
            adapter.notifyDataSetChanged()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        this.orientation = VERTICAL
        this.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Inflated without attaching to this view and then added with addView, so the layout's
        // root keeps its own layout params.
        binding = ArtHeaderViewBinding.inflate(LayoutInflater.from(context), this, false)
        addView(binding.root)

        if (AppConfig2.isZhouyiApp()) {
            bindToolObserver()
        }
    }

    private fun trackEvent(event: String, page: String) {
        EventTracker.trackEvent(event, page)
    }

    private fun setListener() {
        // The event is recorded before the login check, so clicks count even when the user is
        // logged out.
        binding.singEntry.setOnClickListener {
            trackEvent("homepage_sing_click", "homepage")
            onSingClick(it)
        }
        binding.calligraphyEntry.setOnClickListener { view ->
            trackEvent("homepage_shufa_click", "homepage")
            onCalligraphyClick(view)
        }

        binding.paintingEntry.setOnClickListener { view ->
            onPaintingClick(view)
        }
    }

    /**
     * 唱歌
     */
    private fun onSingClick(view: View) {
        ClickUtils.checkFastClick(view)
        if (UserUtils.isLoggedIn(context)) {
            // The page is titled 唱歌.
            WebPageLauncher().url(createSingUrl())
                .title("唱歌")
                .launch()
        } else {
            LoginNavigator.navigateToLogin(context)
        }
    }

    /**
     * Joins a fixed page address with userId, brandId, exBrandId, add and type=App, inserting the
     * values without URL encoding; for example, userId 42 and brandId 7 give
     * …&userId=42&brandId=7… in the query string.
     */
    private fun createSingUrl(): String {
        val userId = UserManager.userIdPref().id()
        val brandId = BrandManager.brandIdPref().id()
        val exBrandId = BrandManager.exBrandIdPref().id()
        val add = AppConfig2.getWxAppKeyRelease()
        return "https://pages.example/170670/11LKbZ/index.html?urlId=244822&callback=sd" +
            "&userId=$userId" +
            "&brandId=$brandId" +
            "&exBrandId=$exBrandId" +
            "&add=$add" +
            "&type=App"
    }

    /**
     * 书法
     */
    private fun onCalligraphyClick(view: View) {
        // Opens the page whatever the login state is.
        WebPageLauncher().url(createCalligraphyUrl())
            .title("书法")
            .launch()
    }

    /**
     * Builds the query the same way as createSingUrl; only the fixed page address differs.
     */
    private fun createCalligraphyUrl(): String {
        val userId = UserManager.userIdPref().id()
        val brandId = BrandManager.brandIdPref().id()
        val exBrandId = BrandManager.exBrandIdPref().id()
        val add = AppConfig2.getWxAppKeyRelease()
        return "https://pages.example/140421/pDslvU/index.html?urlId=215147&callback=sd" +
            "&userId=$userId" +
            "&brandId=$brandId" +
            "&exBrandId=$exBrandId" +
            "&add=$add" +
            "&type=App"
    }

    /**
     * 国画
     */
    private fun onPaintingClick(view: View) {
        ClickUtils.checkFastClick(view)
        // Unlike the sing and calligraphy entries, this event is recorded inside the handler,
        // after the fast-click check.
        trackEvent("app12", "homepage")
        if (UserUtils.isLoggedIn(context)) {
            WebPageLauncher().url(createPaintingUrl())
                .title("国画")
                .launch()
        } else {
            LoginNavigator.navigateToLogin(context)
        }
    }

    /**
     * Uses the same query layout as createSingUrl with a different fixed page address.
     */
    private fun createPaintingUrl(): String {
        val userId = UserManager.userIdPref().id()
        val brandId = BrandManager.brandIdPref().id()
        val exBrandId = BrandManager.exBrandIdPref().id()
        val add = AppConfig2.getWxAppKeyRelease()
        return "https://pages.example/140417/pDr1L1/index.html?urlId=215146&callback=sd" +
            "&userId=$userId" +
            "&brandId=$brandId" +
            "&exBrandId=$exBrandId" +
            "&add=$add" +
            "&type=App"
    }
}
