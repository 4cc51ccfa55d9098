/*
 * Shows a month calendar whose dates carry markers for course days, above a tab layout and view
 * pager of course types. onCreate wires the views, builds the pager adapter, then pushes the order
 * and tab list from the launching intent into the view model with today's date. The view model's
 * tabs drive the pager and the tab selection, and hasCourseDates drives the calendar markers.
 * Picking a marked date reloads the order state for that date, while an unmarked date clears the
 * pager's course types.
 */
package com.zenvetia.dailystudy.learn.ui

import viewbinding.ViewBindingDelegate
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.util.DateFormatUtils
import app.util.DateUtils
import app.util.ToastUtils
import com.zenvetia.appttstudy.R
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.zenvetia.appblogic.databinding.ActivityLearnCourseCalendarBinding
import com.zenvetia.calligraphy.customtab.CourseTypeBean
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.learn.adapter.CourseCalendarVpAdapter
import com.zenvetia.dailystudy.learn.entity.HasCourseDateBean
import com.zenvetia.dailystudy.learn.entity.ValidOrderEntity
import com.zenvetia.dailystudy.learn.vm.CourseCalendarViewModel
import kotlinx.coroutines.launch
import tab.CourseTabBinder

class LearnCourseCalendarActivity : BaseActivity(), CalendarView.OnCalendarSelectListener {

    val mViewBinding by ViewBindingDelegate(ActivityLearnCourseCalendarBinding::class.java, this)
    private val viewModel by lazy {
        ViewModelProvider(this)[CourseCalendarViewModel::class.java]
    }
    /**
     * Read lazily from "bundleDataExt"; start always puts a list there, possibly empty, so null
     * comes only from an intent built another way.
     */
    private val courseTypeList: List<CourseTypeBean>? by lazy {
        intent.getParcelableArrayListExtra<CourseTypeBean>("bundleDataExt")
    }

    /**
     * Read lazily from "bundleData"; every use below falls back to a default field by field when
     * this is null.
     */
    val validOrder by lazy {
        intent.getParcelableExtra<ValidOrderEntity>("bundleData")
    }
    private var pagerAdapter: CourseCalendarVpAdapter? = null



    companion object {

        /**
         * The extra keys here must match the ones read by courseTypeList and validOrder; a null
         * tab list is sent as an empty list.
         */
        fun start(
            context: Context,
            validOrder: ValidOrderEntity?,
            tabList: List<CourseTypeBean>?,
        ) {
            val starter = Intent(context, LearnCourseCalendarActivity::class.java)
            starter.putExtra("bundleData", validOrder)
            starter.putParcelableArrayListExtra(
                "bundleDataExt",
                (tabList?.toMutableList() ?: mutableListOf()) as ArrayList<CourseTypeBean>
            )
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mViewBinding.root)
        // initView and initViewPager register their observers before refreshOrderState sends the
        // first order state to the view model.
        initView()
        initViewPager()
        refreshOrderState()
    }

    override fun onResume() {
        super.onResume()
        EventTracker.trackPage(
            "round_schedulepage",
            "class_schedulepage"
        )
    }

    /**
     * Builds a date holding one scheme of the given type; updateSchemeDates uses this calendar's
     * toString as the map key for setSchemeDate.
     */
    private fun createScheme(year: Int, month: Int, day: Int, schemeType: Int) : Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        val scheme = Calendar.Scheme()
        scheme.type = schemeType
        calendar.addScheme(scheme)
        return calendar
    }

    /**
     * satisfy true gives marker type 1; false or null gives type 2.
     */
    private fun getSchemeType(bean: HasCourseDateBean): Int {
        return if (bean.satisfy == true) 1 else 2
    }

    /**
     * A null or empty list returns early and leaves the markers already on the calendar in place.
     * Because the map is keyed by date, two beans for the same day keep the later one's type:
     * first satisfy true, then null, ends as type 2.
     */
    private fun updateSchemeDates(list: List<HasCourseDateBean>?) {
        list?.takeIf { it.isNotEmpty() }?.apply {
            val map = HashMap<String, Calendar>()
            this.forEach {
                // A missing courseDate is parsed as "0" rather than skipped.
                val year = DateFormatUtils.getYear(it.courseDate ?: "0")
                val month = DateFormatUtils.getMonth(it.courseDate ?: "0")
                val day = DateFormatUtils.getDayOfMonth(it.courseDate ?: "0")
                Log.d("CourseCalendarVM", "年：$year --- 月：$month --- 日：$day")
                val schemeType = getSchemeType(it)
                // Two equal calendars are built, one only to produce the key and one stored as the
                // value.
                map[createScheme(year, month, day, schemeType).toString()] = createScheme(year, month, day, schemeType)
            }
            // Replaces the calendar's whole marker set with this map.
            mViewBinding.calendarView.setSchemeDate(map)
        }
    }


    /**
     * With no order, paused is false and suspendDays is 0; the date sent is the current time, not
     * a selected day.
     */
    private fun refreshOrderState() {
        viewModel.setCourseTypes(courseTypeList)
        viewModel.updateOrderState(
            paused = validOrder?.paused ?: false,
            suspendDays = validOrder?.countDown ?: 0,
            freezingDate = validOrder?.freezingDate,
            freezingOperationDate = validOrder?.freezingOperationDate,
            taskId = validOrder?.taskId,
            selectedClassName = validOrder?.className,
            dateStr = DateUtils.formatMillis(System.currentTimeMillis())
        )
    }


    private fun initViewPager() {
        val adapter = CourseCalendarVpAdapter(supportFragmentManager)
        pagerAdapter = adapter
        // The class id is set before the adapter is attached to the pager.
        adapter.setClassId(validOrder?.classId)
        mViewBinding.viewPager.adapter = pagerAdapter
        // On each tabs emission the pager gets the new types first, then a coroutine picks the tab
        // and binds the tab layout to the pager with that list.
        viewModel.tabs.observe(this) { tabs ->
            pagerAdapter?.setCourseTypes(tabs)
            lifecycleScope.launch {
                val position = selectCourseTab(tabs)
                mViewBinding.courseTabLayout.currentTab = position
                CourseTabBinder.bind(
                    this@LearnCourseCalendarActivity,
                    mViewBinding.courseTabLayout,
                    mViewBinding.viewPager,
                    tabs
                )
            }
        }
    }

    /**
     * Chooses the tab whose code equals the courseType of the first course in formalCourse's
     * current value, then publishes it as selectedTab and moves the pager there. With tab codes A,
     * B, C and a first course of type C, index is 2. No course, a null courseType or no match
     * gives a null selectedTab and index 0.
     */
    private suspend fun selectCourseTab(list: List<CourseTypeBean>?): Int {
        val lessonListData = viewModel.formalCourse.value?.courseList?.firstOrNull()
        val lessonListDataName = lessonListData?.courseName
        Log.d("CourseCalendarVM", "某天的第一条数据 -> $lessonListDataName")
        Log.d("CourseCalendarVM", "某天的标签列表 -> $list")
        val selectedTab = list?.firstOrNull { item ->
            lessonListData != null && lessonListData.courseType != null && item.code == lessonListData.courseType
        }
        val selectedTabName = selectedTab?.name
        Log.d("CourseCalendarVM", "标签名 ${selectedTabName} ")
        viewModel.selectedTab.value = selectedTab
        // 计算当前选中项的索引
        val index = list?.indexOf(selectedTab)?.takeIf { it >= 0 } ?: 0
        Log.d("CourseCalendarVM", "当前位置第 $index 个标签中")
        mViewBinding.viewPager.currentItem = index
        return index
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {
        ToastUtils.show(this, "onCalendarOutOfRange")
    }

    /**
     * The header follows every selection, including ones that carry no markers.
     */
    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        mViewBinding.yearMonthText.text = getString(
            R.string.al_year_month,
            calendar?.year, calendar?.month
        )
        // A null calendar also takes this branch, so the else branch always has a calendar and
        // only runs for dates marked by updateSchemeDates.
        if (calendar?.schemes.isNullOrEmpty()) {
            // 如果没有课程日期，直接发送空列表给 ViewPager
            pagerAdapter?.setCourseTypes(ArrayList())
        } else {
            // 如果有课程日期，刷新订单状态
            viewModel.updateOrderState(
                paused = validOrder?.paused ?: false,
                suspendDays = validOrder?.countDown ?: 0,
                freezingDate = validOrder?.freezingDate,
                freezingOperationDate = validOrder?.freezingOperationDate,
                taskId = validOrder?.taskId,
                selectedClassName = validOrder?.className,
                dateStr = DateUtils.formatMillis(calendar?.timeInMillis ?: 0)
            )
        }
    }


    private fun initView() {
        // 設置初始顯示的年月
        mViewBinding.yearMonthText.text = getString(
            R.string.al_year_month,
            mViewBinding.calendarView.curYear, mViewBinding.calendarView.curMonth
        )
        // 設置返回按鈕點擊監聽器
        mViewBinding.backButton.setOnClickListener {
            finish()
        }

        // 設置上一個按鈕點擊監聽器
        mViewBinding.prevButton.setOnClickListener {
            mViewBinding.calendarView.scrollToPre()
        }

        // 設置下一個按鈕點擊監聽器
        mViewBinding.nextButton.setOnClickListener {
            mViewBinding.calendarView.scrollToNext()
        }

        // 設置月份改變監聽器
        mViewBinding.calendarView.setOnMonthChangeListener { year, month ->
            mViewBinding.yearMonthText.text = getString(
                R.string.al_year_month, year, month
            )
        }
        // The select listener is set before scrollToCurrent, so any selection that scroll reports
        // reaches onCalendarSelect.
        mViewBinding.calendarView.setOnCalendarSelectListener(this)
        mViewBinding.calendarView.scrollToCurrent()
        // The course type goes only to the pager's current fragment, and only when that fragment
        // is a CourseCalendarLabelFragment; otherwise it is dropped.
        viewModel.selectedCourseType.observe(this) {
            lifecycleScope.launch {
                val currentItem = pagerAdapter?.currentFragment as? CourseCalendarLabelFragment
                currentItem?.updateCourseTab(it)
            }
        }
        // Every emission replaces the calendar markers, except an empty or null list, which
        // updateSchemeDates ignores.
        viewModel.hasCourseDates.observe(this) { list ->
            updateSchemeDates(list)
        }
    }
}
