/*
 * Builds a full-width header view with three optional sections: finance articles, a money-class
 * video list and recommended courses. Each section is filled from an activity-scoped ViewModel's
 * LiveData. Construction runs in a fixed order: it inflates the binding, gives each RecyclerView
 * its adapter, attaches observers, wires click handlers and tracks a page-view event. A section
 * becomes visible only once its data arrives non-empty. The money-class data is also kept in
 * selectedMoneyClass, so that after a login check the more button and the head image can pass its
 * full list to MallMoreDataActivity.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvetia.appblogic.databinding.HeaderInvestmentBinding
import com.zenvetia.calligraphy.ui.bbs.home.homeprime.SortTabDataObject
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.base.SimpleItemDecoration
import com.zenvetia.dailystudy.usercenter.entity.MallMoneyClassBean
import com.zenvetia.dailystudy.usercenter.ui.main.find.adapter.DailyFinanceAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.find.adapter.RecommendCourseAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.find.viewmodel.DailyFinanceViewModel
import com.zenvetia.dailystudy.usercenter.ui.main.find.viewmodel.InvestmentViewModel
import com.zenvetia.dailystudy.usercenter.ui.main.fund.FundHomeActivity
import com.zenvetia.appttstudy.R
import login.LoginNavigator
import app.util.DensityUtils
import app.util.UserUtils
import app.util.VersionUtils

class InvestmentHeader(context: Context, private val sortTabData: SortTabDataObject) :
    FrameLayout(context) {

    /**
     * Kotlin runs initializers and init blocks in declaration order, so this runs before binding
     * exists; it only makes the header fill its parent's width and wrap its content's height.
     */
    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Inflated without attaching, so the second init block can add it with addView; declaring it
     * above that block guarantees it exists when the setup methods run.
     */
    private val binding = HeaderInvestmentBinding.inflate(LayoutInflater.from(context), this, false)

    /**
     * Taken from the hosting activity's ViewModelProvider, so the instance is shared with anything
     * else in that activity asking for the same class; the context must be an AppCompatActivity.
     * Being lazy, it is first created when observeViewModels subscribes.
     */
    private val investmentViewModel: InvestmentViewModel by lazy {
        ViewModelProvider(context as AppCompatActivity).get(InvestmentViewModel::class.java)
    }

    private val financeViewModel: DailyFinanceViewModel by lazy {
        ViewModelProvider(context as AppCompatActivity).get(DailyFinanceViewModel::class.java)
    }

    private val courseViewModel: RecommendCourseViewModel by lazy {
        ViewModelProvider(context as AppCompatActivity).get(RecommendCourseViewModel::class.java)
    }

    private lateinit var moneyAdapter: MallMoreDataAdapter

    private lateinit var recommendCourseAdapter: RecommendCourseAdapter

    private lateinit var financeAdapter: DailyFinanceAdapter

    /**
     * Holds the last money-class value that had a non-empty list; it stays null until one arrives,
     * and while null openMoneyClassMore does nothing past the login check.
     */
    private var selectedMoneyClass: MallMoneyClassBean? = null

    /**
     * Order matters: the three setup calls assign the lateinit adapters that observeViewModels and
     * setupAdapterClicks use, and reading them earlier would throw
     * UninitializedPropertyAccessException.
     */
    init {
        addView(binding.root)
        setupFinanceList()
        setupMoneyList()
        setupCourseList()
        observeViewModels()
        setupAdapterClicks()
        getData()
        setupFundEntryClick()

        // 埋点
        EventTracker.trackEvent(
            "financialpage",
            "discovery_financialpage"
        )
    }

    private fun setupFinanceList() {
        binding.financeRecyclerView.layoutManager = LinearLayoutManager(context)
        financeAdapter = DailyFinanceAdapter(context, listOf())
        binding.financeRecyclerView.adapter = financeAdapter
    }

    private fun setupFundEntryClick() {
        binding.fundEntry.setOnClickListener {
            // 启动基金温度计首页
            FundHomeActivity.start(context)
            // 埋点
            EventTracker.trackEvent(
                "click_view_fund_temperatur",
                "discovery_financialpagev"
            )
        }
    }

    private fun setupMoneyList() {
        // Item clicks only send a tracking event carrying the clicked item's id.
        moneyAdapter = MallMoreDataAdapter {
            EventTracker.trackEvent(
                "click_play_freevedio",
                "discovery_financialpage",
                "${it.id}"
            )

        }

        binding.moneyRecyclerView.adapter = moneyAdapter
        // Adds a 0.5 dp divider between rows, also drawn after the last row; the dp value is
        // converted to pixels and truncated to Int, so on a density-3 screen 1.5 px becomes 1.
        binding.moneyRecyclerView.addItemDecoration(
            SimpleItemDecoration.Builder()
                .setColor(VersionUtils.getColor(context, R.color.color_value_b8bbbf))
                .setDrawLastLine(true)
                .setSize(DensityUtils.dpToPx(context, 0.5f).toInt())
                .build()
        )
    }

    private fun setupCourseList() {
        binding.courseRecyclerView.layoutManager = LinearLayoutManager(context)
        recommendCourseAdapter = RecommendCourseAdapter(context)
        binding.courseRecyclerView.adapter = recommendCourseAdapter
    }

    private fun observeViewModels() {
        // Observers are bound to the activity's lifecycle; a null or empty list leaves the section
        // untouched, so these handlers only ever switch sections to visible.
        financeViewModel.getFinanceList().observe(context as AppCompatActivity) { financeList ->
            if (!financeList.isNullOrEmpty()) {
                binding.financeLayout.visibility = View.VISIBLE
                financeAdapter.setFinanceList(financeList)
            }
        }

        investmentViewModel.getMoneyClassData().observe(context as AppCompatActivity) { moneyClass ->
            if (!moneyClass.list.isNullOrEmpty()) {
                selectedMoneyClass = moneyClass
                binding.moneyLayout.visibility = View.VISIBLE
                binding.moneyHeadImage.setImageURI(moneyClass.headPicture ?: "")
                // For a list of 5, subList(0, 3) shows items 0 to 2, while a list of 2 or 3 is
                // shown whole; the full list stays in selectedMoneyClass for the more page.
                val size = moneyClass.list.size
                // 最多展示前三条
                moneyAdapter.replaceAll(if (size > 3) moneyClass.list.subList(0, 3) else moneyClass.list)
                // The listener is set again on each non-empty emission and reads
                // selectedMoneyClass at click time, so it uses the latest data.
                binding.moneyMore.setOnClickListener {
                    openMoneyClassMore()
                }
            }
        }

        courseViewModel.getRecommendCourseList().observe(context as AppCompatActivity) { recommendCourseList ->
            if (!recommendCourseList.isNullOrEmpty()) {
                binding.courseTitle.visibility = View.VISIBLE
                binding.courseRecyclerView.visibility = View.VISIBLE
                recommendCourseAdapter.setCourseList(recommendCourseList)
            }
        }
    }

    /**
     * A user who is not logged in is sent to login and nothing else happens; the page opens only
     * on a later click once logged in.
     */
    private fun openMoneyClassMore() {
        if (!UserUtils.isLogin(context)) {
            LoginNavigator.toLogin(context)
            return
        }
        if (selectedMoneyClass == null) {
            return
        }
        val intent = Intent(context, MallMoreDataActivity::class.java)
        val bundle = Bundle()
        val list = selectedMoneyClass!!.list
        // Copies the full list into an ArrayList because putParcelableArrayList takes that type;
        // MallMoreDataActivity reads it back under the same "bundleData" key.
        bundle.putParcelableArrayList("bundleData", ArrayList(list))
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    fun getData() {
    }

    private fun setupAdapterClicks() {
        // Uses the clicked item's id, pageUrl and pageTitle: it tracks the click, reports the read
        // to the finance ViewModel, then opens pageUrl with pageTitle through
        // LoginNavigator.openWebPage.
        financeAdapter.setOnItemClickListener {
            EventTracker.trackEvent(
                "click_financial_article",
                "discovery_financialpage",
                "${it.id}"
            )
            financeViewModel.reportArticleRead(it.id)
            LoginNavigator.openWebPage(it.pageUrl, it.pageTitle)
        }

        binding.financeMore.setOnClickListener {
            context.startActivity(DailyFinanceMoreActivity.newIntent(context))
        }

        // The head image and the money section's more button both end in openMoneyClassMore; the
        // head image first sends a banner tracking event.
        binding.moneyHeadImage.setOnClickListener {
            // 埋点
            EventTracker.trackEvent(
                "click_freevideo_banner",
                "discovery_financialpage",
            )

            openMoneyClassMore()
        }
    }

}
