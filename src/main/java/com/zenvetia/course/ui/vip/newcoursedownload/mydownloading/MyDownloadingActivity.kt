/*
 * Shows a subject's in-progress downloads in a tabbed pager, with an edit mode for selecting and
 * deleting items and a status line for device storage. onCreate reads subjectId and subjectName
 * from the intent, builds the pager and tabs, and subscribes to the view model's LiveData. It then
 * asks the view model to load and starts a timer that reloads repeatedly. The activity keeps the
 * current tab, edit mode and select-all flag itself and passes them to the view model by tab
 * position; the view model replies through the observed selected count, all-selected flag and
 * per-tab lists.
 */
package com.zenvetia.course.ui.vip.newcoursedownload.mydownloading

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import viewbinding.ViewBindingDelegate
import com.google.android.material.tabs.TabLayout
import com.zenvetia.core.greendao.entity.DownloadingVideoAndPdfEntity
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.course.databinding.LayoutMyDownloadingBinding
import com.zenvetia.appttstudy.R
import app.util.AnalyticsTracker
import app.util.DensityUtils
import app.util.ToastUtils
import java.util.Timer
import java.util.TimerTask

class MyDownloadingActivity : BaseActivity() {

    /**
     * Index of the tab last reported by the tab listener. View model calls and list observers use
     * it to pick which category list they act on.
     */
    private var tabPosition = 0
    private var subjectId = 0
    private var mRefreshTimer: Timer? = null
    /**
     * Counts low-memory toasts. showMemory only toasts while this is 0 and then raises it, so the
     * warning shows at most once per activity instance.
     */
    private var isShowNoEnoughtMemory = 0
    /**
     * Tracks whether the current tab is fully selected. The select-all button and allSelectedLive
     * set it, and toggleEditMode and a tab change reset it to false.
     */
    private var allSelected = false
    /**
     * True while the bottom delete bar is shown and items are selectable; toggleEditMode flips it.
     */
    private var isEdited = false
    private val mAdapter = MyDownloadingPagerAdapter(supportFragmentManager)
    private val fragmentList = arrayListOf<Fragment>()
    private var subjectName = ""
    private val binding by ViewBindingDelegate(LayoutMyDownloadingBinding::class.java, this)
    private lateinit var viewModel: MyDownloadingViewModel

    override fun setupHeader() {
        super.setupHeader()
        // The header's right text works as the Edit/Done toggle. styleHeaderRight sets its first
        // label and toggleEditMode switches it.
        actionbarView.findViewById<TextView>(R.id.headerRightText).setOnClickListener {
            toggleEditMode()
            AnalyticsTracker.trackEvent(this, "click_edit_download","offline_listpage")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Resolve the binding before the base class builds the screen
        binding
        super.onCreate(savedInstanceState)
        // Extras come first because initViews uses subjectName for the title. The view model must
        // exist before initViews subscribes to it, because viewModel is lateinit and reading it
        // earlier throws.
        readIntentExtras()
        initViewModel()
        initViews()
        setupListeners()
        // Loads once right away; the timer then repeats the load from 500 ms on.
        loadDownloadingList()
        startRefreshTimer()
    }

    private fun readIntentExtras() {
        val intent = intent
        // A missing subjectId becomes 0. A missing subjectName becomes empty, and initViews
        // replaces an empty name with the generic downloading title.
        subjectId = intent.getIntExtra("subjectId", 0)
        subjectName = intent.getStringExtra("subjectName").orEmpty()
    }

    private fun initViews() {
        actionbarView?.findViewById<TextView>(R.id.actionbarTitle)?.text =
            subjectName.ifEmpty { getString(R.string.course_downloading1) }
        // The pager needs its adapter and fragments before setupWithViewPager builds tabs from it,
        // and custom tab views can only be set once those tabs exist.
        setupPager()
        bindTabsToPager()
        setupTabs()
        observeViewModel()
    }

    private fun loadDownloadingList() {
        viewModel.loadData(subjectId)
    }

    private fun loadMemory() {
        // Runs on the timer's thread, so the memory strings are read off the main thread and only
        // the view update is posted to it.
        val flash = DensityUtils.getTotalMemory(this)
        val ram = DensityUtils.getAvailMemory(this)

        runOnUiThread {
            showMemory(flash, ram)
        }
    }

    private fun showMemory(flash: String, ram: String) {
        binding.tvSpaceMyDownloading.text = getString(R.string.course_memory_info, flash, ram)
        if (isShowNoEnoughtMemory == 0) {
            // Compares the formatted available-memory string exactly, so only that exact text
            // triggers the tip.
            if ("100MB" == ram) {
                ToastUtils.show(this, getString(R.string.course_out_of_memory_tips))
                isShowNoEnoughtMemory++
            }
        }
    }

    /**
     * Entering edit mode sets the done label, shows the delete bar and sends state 1 for the
     * current tab. Leaving restores the edit label, hides the bar and sends 0. Both paths reset
     * the select-all label and allSelected, so the next select-all click always starts by
     * selecting.
     */
    private fun toggleEditMode() {
        if (!isEdited) {
            actionbarView?.findViewById<TextView>(R.id.headerRightText)?.text = getString(R.string.course_complate)
            binding.llBottomCourseDownloading.visibility = View.VISIBLE
            viewModel.setSelectionState(tabPosition, 1)
            binding.tvAllSelectCourseDownloading.text = getString(R.string.course_select_all)
            isEdited = true
        } else {
            actionbarView?.findViewById<TextView>(R.id.headerRightText)?.text = getString(R.string.course_edit)
            binding.llBottomCourseDownloading.visibility = View.GONE
            viewModel.setSelectionState(tabPosition, 0)
            binding.tvAllSelectCourseDownloading.text = getString(R.string.course_select_all)
            isEdited = false
        }
        allSelected = false
    }

    /**
     * When the current tab's list is null or empty, this hides the edit toggle and the delete bar,
     * so edit mode can't be entered on an empty tab. A non-empty list only shows the toggle again
     * and leaves the bar as edit mode set it.
     */
    private fun updateEmptyState(list: ArrayList<DownloadingVideoAndPdfEntity>?) {
        if (list.isNullOrEmpty()) {
            actionbarView.findViewById<TextView>(R.id.headerRightText).visibility = View.GONE
            binding.llBottomCourseDownloading.visibility = View.GONE
        } else {
            actionbarView.findViewById<TextView>(R.id.headerRightText).visibility = View.VISIBLE
        }
    }

    /**
     * Gives each tab, up to the adapter's count, the custom layout and labels positions 0 to 4.
     * Tab 0 is styled as selected to match the pager's starting page; positions past 4 keep the
     * layout's default text.
     */
    private fun setupTabs() {
        var i = 0
        val len = mAdapter.count
        while (i < len) {
            val tab = binding.tablayoutCourseDownloading.getTabAt(i)
            tab?.setCustomView(R.layout.layout_tab_download_course)
            tab?.customView
                ?.findViewById<TextView>(R.id.tv_tab_download_course)
                ?.let { tv ->
                    when (i) {
                        0 -> tv.text = tv.context.getString(R.string.course_all)
                        1 -> tv.text = tv.context.getString(R.string.course_video)
                        2 -> tv.text = tv.context.getString(R.string.course_audio)
                        3 -> tv.text = tv.context.getString(R.string.course_data_txt)
                        4 -> tv.text = tv.context.getString(R.string.course_other)
                    }
                }
            if (i == 0) {
                setTabSelectedStyle(tab)
            } else {
                styleTabUnselected(tab)
            }
            i++
        }
    }

    /** 绑定TabLayout与ViewPager */
    private fun bindTabsToPager() {
        binding.tablayoutCourseDownloading.setupWithViewPager(binding.vpCourseDownloading)
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(MyDownloadingViewModel::class.java)
    }

    private fun setupPager() {
        binding.vpCourseDownloading.setAdapter(mAdapter)
        // The range 0 until 1 builds exactly one fragment, with position 0, for the adapter.
        for (i in 0 until 1) {
            val bundle = Bundle()
            bundle.putInt("position", i)
            val fragment: Fragment = MyDownloadingFragment()
            fragment.arguments = bundle
            fragmentList.add(fragment)
        }
        mAdapter.setFragments(fragmentList)
    }

    private fun observeViewModel() {
        viewModel.selectedCountLive.observe(this, Observer{ num ->
            if (num == null || num != 0) {
                binding.tvDeleteCourseDownloading.setTextColor(Color.parseColor("#FF7767"))
                binding.tvDeleteCourseDownloading.text = getString(R.string.course_delete_something, num)
            } else {
                binding.tvDeleteCourseDownloading.setTextColor(Color.parseColor("#CCCCCC"))
                binding.tvDeleteCourseDownloading.text = getString(R.string.course_delete)
            }
        })
        viewModel.allSelectedLive.observe(this, Observer{ isAll ->
            allSelected = isAll
            if (isAll) {
                binding.tvAllSelectCourseDownloading.text = getString(R.string.course_cancel_select_all)
            } else {
                binding.tvAllSelectCourseDownloading.text = getString(R.string.course_select_all)
            }
        })
        // tab 列表变化 -> 空状态显示
        viewModel.allItemsLive.observe(this, Observer {
            // Each list observer acts only while its tab is current, so changes to other tabs'
            // lists don't show or hide the edit toggle.
            if (tabPosition == 0) updateEmptyState(it)
        })
        viewModel.vodItemsLive.observe(this, Observer {
            if (tabPosition == 1) updateEmptyState(it)
        })
        viewModel.audioItemsLive.observe(this, Observer {
            if (tabPosition == 2) updateEmptyState(it)
        })
        viewModel.coursewareItemsLive.observe(this, Observer {
            if (tabPosition == 3) updateEmptyState(it)
        })
        viewModel.packageItemsLive.observe(this, Observer {
            if (tabPosition == 4) updateEmptyState(it)
        })
    }

    private fun setupListeners() {
        binding.tablayoutCourseDownloading.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                binding.vpCourseDownloading.setCurrentItem(tab?.position ?: 0, false)
                // The check runs before tabPosition is updated, so only a real tab change leaves
                // edit mode. toggleEditMode still sees the old tabPosition and clears the
                // selection on the tab being left.
                if ((tab?.position ?: 0) != tabPosition) {
                    if (isEdited) {
                        toggleEditMode()
                    }
                    binding.tvAllSelectCourseDownloading.text = getString(R.string.course_select_all)
                    allSelected = false
                }
                tabPosition = tab?.position ?: 0
                // Restyles only the tabs whose index is in fragmentList, marking the chosen one
                // selected.
                for (j in fragmentList.indices) {
                    val tabItem = binding.tablayoutCourseDownloading.getTabAt(j)
                    if (tab != null && j == tab.position) {
                        setTabSelectedStyle(tabItem)
                    } else {
                        styleTabUnselected(tabItem)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        binding.tvAllSelectCourseDownloading.setOnClickListener {
            AnalyticsTracker.trackEvent(this, "click_all_elections_download","offline_listpage")
            // Select-all sends state 2. Cancelling sends 1, the same value used on entering edit
            // mode, so items stay selectable but unticked.
            if (!allSelected) {
                allSelected = true
                binding.tvAllSelectCourseDownloading.text = getString(R.string.course_cancel_select_all)
                viewModel.setSelectionState(tabPosition, 2)
            } else {
                allSelected = false
                binding.tvAllSelectCourseDownloading.text = getString(R.string.course_select_all)
                viewModel.setSelectionState(tabPosition, 1)
            }
        }
        binding.tvDeleteCourseDownloading.setOnClickListener {
            AnalyticsTracker.trackEvent(this, "click_delete_button_download","offline_listpage")
            // Deletion is handed to the view model for the current tab; the delete label changes
            // when the view model posts the new selected count.
            viewModel.deleteSelectedByTab(tabPosition)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer stops further reloads once the screen is destroyed.
        stopRefreshTimer()
    }

    /**
     * Timer runs its task on a background thread, first after 500 ms and then every 700 ms. Each
     * run reloads the subject's data, refreshes the current tab's all-selected state and updates
     * the storage line.
     */
    private fun startRefreshTimer() {
        mRefreshTimer = Timer()
        val refreshTimerTask: TimerTask = object : TimerTask() {
            override fun run() {
                viewModel.loadData(subjectId)
                viewModel.updateAllSelectedState(tabPosition)
                loadMemory()
            }
        }
        mRefreshTimer?.schedule(refreshTimerTask, 500L, 700L)
    }

    private fun stopRefreshTimer() {
        mRefreshTimer?.cancel()
    }

    /**
     * Unselected tabs get 16sp grey text and a hidden indicator image; setTabSelectedStyle gives
     * 18sp darker text and shows the image.
     */
    private fun styleTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView?.findViewById<TextView>(R.id.tv_tab_download_course)?.let {
            it.textSize = 16f
            it.setTextColor(Color.parseColor("#888888"))
        }
        tab?.customView?.findViewById<ImageView>(R.id.iv_tab_download_course)?.let {
            it.visibility = View.GONE
        }
    }

    private fun setTabSelectedStyle(tab: TabLayout.Tab?) {
        tab?.customView?.findViewById<TextView>(R.id.tv_tab_download_course)?.let {
            it.textSize = 18f
            it.setTextColor(Color.parseColor("#323232"))
        }
        tab?.customView?.findViewById<ImageView>(R.id.iv_tab_download_course)?.let {
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the header's right text with the edit label; updateEmptyState hides it again while the
     * current list is empty.
     */
    override fun styleHeaderRight(container: View?) {
        container?.findViewById<TextView>(R.id.headerRightText)?.let { tv ->
            tv.visibility = View.VISIBLE
            tv.text = tv.context.getString(R.string.course_edit)
            tv.setTextColor(Color.parseColor("#666666"))
            tv.textSize = 14f
        }
    }

    companion object Launcher {
        /**
         * The extra keys must match the ones readIntentExtras reads.
         */
        fun start(context: Context, subjectId: Int, subjectName: String) {
            val intent = Intent()
            intent.setClass(context, MyDownloadingActivity::class.java)
            intent.putExtra("subjectId", subjectId)
            intent.putExtra("subjectName", subjectName)
            context.startActivity(intent)
        }
    }
}
