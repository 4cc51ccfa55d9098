/*
 * Builds the header of the find page: a luck card, a huangli card, the bazi, kaiyun and
 * traditional-calendar entries, and, in the Zhouyi app only, a tool list. Data flows from
 * ZhouYiViewModel, scoped to the owning fragment, into two LiveData observers set up in init,
 * while tools come from an activity-scoped ToolServiceViewModel. The host must set skuId before
 * calling getTodayLuckInfo or getDayYiJiInfo, because both the load and the ownership checks read
 * it. Clicks check login first, then open web pages whose query strings carry user and brand ids.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.device.ApiConfig
import com.zenvetia.appblogic.databinding.ZhouYiHeaderViewBinding
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.dailystudy.usercenter.entity.TodayLuckInfoEntity
import com.zenvetia.dailystudy.usercenter.entity.TodayYiJiInfoEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi.DailyLuckActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi.DailyLuckResultActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi.ZhouYiViewModel
import com.zenvetia.dailystudy.usercenter.ui.main.recommend.ToolAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.recommend.ToolServiceViewModel
import login.LoginNavigator
import router.WebPageLauncher
import app.util.UserUtils
import app.util.VersionUtils
import java.net.URLEncoder
import java.util.Calendar

@SuppressLint("ViewConstructor")
class ZhouYiHeaderView constructor(
    val fragment: Fragment, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(fragment.requireContext(), attrs, defStyle) {

    /**
     * Scratch date fields overwritten with today's date by onTraditionalClick and
     * getTodayLuckInfo; they hold nothing between calls.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0
    /**
     * Defaults to 0; read at click time and when huangli data arrives, so a later change does not
     * re-evaluate data already shown.
     */
    var skuId = 0
    private var viewBinding: ZhouYiHeaderViewBinding

    private val viewModel: ZhouYiViewModel by lazy {
        ViewModelProvider(fragment).get(ZhouYiViewModel::class.java)
    }
    private val toolViewModel: ToolServiceViewModel by lazy {
        // The cast needs the view's context to be an AppCompatActivity; any other context throws
        // ClassCastException on first access.
        ViewModelProvider(context as AppCompatActivity).get(ToolServiceViewModel::class.java)
    }

    init {
        orientation = VERTICAL
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Inflated without attaching, then added explicitly so the binding root becomes this
        // layout's single child.
        viewBinding = ZhouYiHeaderViewBinding.inflate(LayoutInflater.from(context), this, false)
        addView(viewBinding.root)

        // An isEffective of 2 shows the luck details; any other value shows the empty state. A
        // null value re-applies the empty state only if r is already visible, otherwise whatever
        // was shown stays.
        viewModel.todayLuckData.observe(fragment.viewLifecycleOwner) {
            if (it != null) {
                if (it.isEffective == 2) {
                    showLuck(it)
                } else {
                    showEmptyLuck()
                }
            } else {
                if (viewBinding.r.visibility == View.VISIBLE) {
                    showEmptyLuck()
                }
            }
        }

        viewModel.todayYiJiData.observe(fragment.viewLifecycleOwner) {
            if (it != null) {
                // Ownership is checked when the data arrives, so a missing SKU hides the content
                // even when data exists.
                if (UserManager.isSkuOwned(skuId)) {
                    showHuangli(it)
                } else {
                    showEmptyHuangli()
                }
            } else {
                if (viewBinding.h.visibility == View.VISIBLE) {
                    showEmptyHuangli()
                }
            }
        }

        if (AppConfig2.isZhouyiApp()) {
            val headerAdapter = ToolAdapter(viewModel, false, true)
            viewBinding.toolList.visibility = View.VISIBLE
            viewBinding.toolList.adapter = headerAdapter
            // Observed with the activity as owner, so this observer follows the activity lifecycle
            // rather than the fragment's view.
            toolViewModel.getToolServiceList().observe(context as AppCompatActivity, Observer { toolServiceBean ->
                // Only the tools of the first tab (tabId 0) are shown in the header
                val serviceList = toolServiceBean?.firstOrNull { it.tabId == 0 }?.tabList
                // Passes null when no list arrives or no tab has tabId 0.
                headerAdapter.replaceAll(serviceList?.toList())
                headerAdapter.notifyDataSetChanged()
            })
        }
        viewBinding.b.setOnClickListener {
            trackClick("homepage_bazi_click", "homepage")
            onBaziClick(it)
        }
        viewBinding.e.setOnClickListener {
            trackClick("homepage_kaiyun_click", "homepage")
            onKaiyunClick(it)
        }
        viewBinding.c.setOnClickListener { onTraditionalClick(it) }
    }

    private fun trackClick(eventName: String, dimension: String) {
        EventTracker.track(eventName, dimension)
    }

    /**
     * Not logged in opens login; owning skuId opens the owned page with today's date; anyone else
     * gets the plain page without a date.
     */
    private fun onTraditionalClick(view: View) {
        VersionUtils.ClickUtils.onViewClicked(view)
        trackClick("app12", "homepage")
        if (!UserUtils.isLogin(context)) {
            LoginNavigator.toLogin(context)
        } else if (UserManager.isSkuOwned(skuId)) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            year = calendar.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, so January reads 0 and becomes 1 here.
            month = calendar.get(Calendar.MONTH) + 1
            day = calendar.get(Calendar.DAY_OF_MONTH)
            // The date object is built as JSON text and URL-encoded so it can sit in the query
            // string as one parameter.
            val dateObj = URLEncoder.encode("{\"year\":$year,\"month\":$month,\"day\":$day}", "utf-8")
            WebPageLauncher().url("${ApiConfig.huangliOwnedUrl()}userId=${UserManager.userId().get()}&brandId=${BrandManager.brandId().get()}&exBrandId=${BrandManager.exBrandId().get()}&appId=${AppConfig2.getWxAppKeyRelease()}&type=App&dateObj=${dateObj}").title("传统黄历").launch()
        } else {
            WebPageLauncher().url("${ApiConfig.huangliUrl()}userId=${UserManager.userId().get()}&brandId=${BrandManager.brandId().get()}&exBrandId=${BrandManager.exBrandId().get()}&appId=${AppConfig2.getWxAppKeyRelease()}&type=App").title("传统黄历").launch()
        }
    }

    private fun onBaziClick(view: View) {
        VersionUtils.ClickUtils.onViewClicked(view)
        if (!UserUtils.isLogin(context)) {
            LoginNavigator.toLogin(context)
        } else {
            WebPageLauncher().url("${ApiConfig.baziUrl()}userId=${UserManager.userId().get()}&brandId=${BrandManager.brandId().get()}&exBrandId=${BrandManager.exBrandId().get()}&add=${AppConfig2.getWxAppKeyRelease()}&type=App").title("周易测算").launch()
        }
    }

    private fun onKaiyunClick(view: View) {
        // An effective luck result goes straight to the result page
        if (viewModel.todayLuckData.value?.isEffective == 2) {
            // Reads the LiveData's current value, so before any luck data loads this falls through
            // to DailyLuckActivity.
            context.startActivity(DailyLuckResultActivity.buildIntent(context, skuId))
        } else {
            context.startActivity(DailyLuckActivity.buildIntent(context, skuId))
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showEmptyLuck() {
        viewBinding.v.visibility = View.GONE
        viewBinding.r.visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    private fun showLuck(luckInfo: TodayLuckInfoEntity) {
        viewBinding.v.visibility = View.VISIBLE
        viewBinding.r.visibility = View.GONE
        viewBinding.z.text = luckInfo.fortunePosition
        viewBinding.u.text = luckInfo.romanticPosition
    }

    @SuppressLint("SetTextI18n")
    private fun showEmptyHuangli() {
        viewBinding.l.visibility = View.GONE
        viewBinding.h.visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    private fun showHuangli(yiJiInfo: TodayYiJiInfoEntity) {
        viewBinding.l.visibility = View.VISIBLE
        viewBinding.h.visibility = View.GONE
        // Takes the first three dayYi entries; missing ones become empty, so a one-item list ["a"]
        // gives "a、" and "、...".
        viewBinding.p.text = "${yiJiInfo.dayYi?.getOrNull(0) ?: ""}、"
        viewBinding.q.text = "${yiJiInfo.dayYi?.getOrNull(1) ?: ""}、${yiJiInfo.dayYi?.getOrNull(2) ?: ""}..."
    }

    /**
     * Only triggers loading; the result reaches the screen through the todayYiJiData observer in
     * init.
     */
    fun getDayYiJiInfo() = viewModel.loadDayYiJi()

    /**
     * Recomputes today's date on each call and loads luck for the current skuId; the result
     * arrives through the todayLuckData observer.
     */
    fun getTodayLuckInfo() {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH) + 1
        day = calendar.get(Calendar.DAY_OF_MONTH)
        viewModel.loadTodayLuck(skuId, year, month, day)
    }

    fun refresh() {
        if (AppConfig2.isZhouyiApp()) {
            // Pushes the current login state into the tool view model only when getLoginState
            // returns a LiveData.
            toolViewModel.getLoginState()?.value = UserUtils.isLogin(context)
            // Fetches tools only while the adapter is empty; otherwise it just rebinds the
            // existing items.
            if ((viewBinding.toolList.adapter?.itemCount ?: 0) == 0) {
                toolViewModel.loadToolList()
            } else {
                viewBinding.toolList.adapter?.notifyDataSetChanged()
            }
        }
        // Tracked on every refresh, in any app variant.
        trackClick("app11", "homepage")
    }
}
