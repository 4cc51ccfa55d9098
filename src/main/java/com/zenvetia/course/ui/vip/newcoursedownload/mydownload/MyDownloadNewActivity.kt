/*
 * Shows the downloaded-course list with an edit mode for selecting and deleting items, plus a
 * storage line that refreshes on a timer. MyDownloadViewModel holds the list and the selection
 * state, and the activity observes its five LiveData streams to update the empty view, the header
 * edit button, the bottom select/delete bar and the delete label. Taps on the header, the
 * select-all text, the delete text and the list items are sent back to the view model or open
 * MyDownloadingActivity. A Timer started in onCreate polls memory and download data every 500 ms
 * until onDestroy cancels it.
 */
package com.zenvetia.course.ui.vip.newcoursedownload.mydownload

import viewbinding.ViewBindingDelegate
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.course.databinding.LayoutMyDownloadBinding
import com.zenvetia.course.ui.vip.newcoursedownload.mydownloading.MyDownloadingActivity
import app.util.AnalyticsTracker
import app.util.DensityUtils
import app.util.ToastUtils
import com.zenvetia.appttstudy.R
import java.util.Timer
import java.util.TimerTask

class MyDownloadNewActivity : BaseActivity(), MyDownloadItemAdapter.OnItemClickListener {

    private val binding: LayoutMyDownloadBinding by ViewBindingDelegate(LayoutMyDownloadBinding::class.java, this)
    private lateinit var viewModel: MyDownloadViewModel
    private var adapter = MyDownloadItemAdapter()
    private var timer: Timer? = null
    /**
     * Counts low-memory toasts so that each activity instance shows the warning at most once.
     */
    private var memoryWarnCount = 0
    /**
     * Local copy of the select-all state; it is set both by select-all taps and by the view
     * model's all-selected stream, and decides what the next tap sends.
     */
    private var allSelected = false

    companion object {
        fun start(context: Context) {
            val intent = Intent()
            intent.setClass(context, MyDownloadNewActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * initViewModel must run before initViews, because observeViewModel reads the lateinit
     * viewModel and would throw if it were not yet set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Access the binding before the base class setup runs.
        binding
        super.onCreate(savedInstanceState)
        initViewModel()
        initViews()
        setClickListeners()
        loadDownloads()
        startRefreshTimer()
    }

    override fun setupHeader(headerView: View?) {
        super.setupHeader(headerView)
        val headerText = headerView?.findViewById<TextView>(R.id.actionbarTitle)
        headerText?.text = getString(R.string.my_download_text)
        headerView?.findViewById<TextView>(R.id.headerRightText)?.apply {
            visibility = View.VISIBLE
            text = getString(R.string.course_edit)
            setTextColor(Color.parseColor("#666666"))
            textSize = 14f
        }
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(MyDownloadViewModel::class.java)
    }

    /**
     * Hides the header edit button at first, so it only appears once updateListState sees a
     * non-empty list.
     */
    private fun initViews() {
        val headerText = headerView?.findViewById<TextView>(R.id.headerRightText)
        headerText?.visibility = View.GONE
        setupRecyclerView()
        observeViewModel()
    }

    private fun setupRecyclerView() {
        binding.rvMyDownload.layoutManager = LinearLayoutManager(this)
        adapter.setOnItemClickListener(this)
        binding.rvMyDownload.adapter = adapter
    }

    private fun observeViewModel() {
        viewModel.getDownloadList().observe(this) { data ->
            updateListState(data)
        }

        viewModel.getEditMode().observe(this) { isSelectMode ->
            onSelectModeChanged(isSelectMode)
        }

        viewModel.getResetEdit().observe(this) { shouldReset ->
            onResetEditRequested(shouldReset)
        }

        viewModel.getSelectedCount().observe(this) { countSelected ->
            updateDeleteButton(countSelected)
        }

        viewModel.getAllSelected().observe(this) { allSelectedState ->
            updateSelectAllText(allSelectedState)
        }
    }

    /**
     * A null or empty list shows the empty view and hides the edit button, and the adapter gets an
     * empty list instead of null. A non-empty list shows the edit button only if
     * viewModel.canEdit() allows it.
     */
    private fun updateListState(data: ArrayList<Any>?) {
        val headerText = headerView?.findViewById<TextView>(R.id.headerRightText)
        if (data == null || data.size == 0) {
            binding.rlMyDownloadEmptyView.visibility = View.VISIBLE
            headerText?.visibility = View.GONE
            adapter.setData(data ?: ArrayList())
        } else {
            binding.rlMyDownloadEmptyView.visibility = View.GONE
            headerText?.visibility = if (viewModel.canEdit()) View.VISIBLE else View.GONE
            adapter.setData(data)
        }
    }

    /**
     * Leaving select mode also clears allSelected, so the next select-all tap sends 2 again.
     */
    private fun onSelectModeChanged(isSelectMode: Boolean) {
        if (isSelectMode) {
            val headerText = headerView?.findViewById<TextView>(R.id.headerRightText)
            headerText?.text = getString(R.string.select_all)
            binding.llBottomCourseDownload.visibility = View.VISIBLE
            binding.tvAllSelectCourseDownload.text = getString(R.string.select_all)
        } else {
            val headerText = headerView?.findViewById<TextView>(R.id.headerRightText)
            headerText?.text = getString(R.string.course_edit)
            binding.llBottomCourseDownload.visibility = View.GONE
            allSelected = false
        }
    }

    private fun onResetEditRequested(shouldReset: Boolean) {
        if (shouldReset) {
            resetEditMode()
        }
    }

    /**
     * Only updates the header, the bottom bar and the local flag; it does not call the view model.
     */
    fun resetEditMode() {
        val headerText = headerView?.findViewById<TextView>(R.id.headerRightText)
        headerText?.text = getString(R.string.course_edit)
        binding.llBottomCourseDownload.visibility = View.GONE
        allSelected = false
    }

    private fun updateDeleteButton(countSelected: Int?) {
        // A non-zero count, for example 3, gives the highlighted colour and the delete string
        // formatted with 3; zero gives the grey colour and the plain delete string.
        if (countSelected == null || countSelected != 0) {
            binding.tvDeleteCourseDownload.setTextColor(Color.parseColor("#FF7767"))
            binding.tvDeleteCourseDownload.text = getString(
                R.string.course_delete_something,
                countSelected
            )
        } else {
            binding.tvDeleteCourseDownload.setTextColor(Color.parseColor("#CCCCCC"))
            binding.tvDeleteCourseDownload.text = getString(
                R.string.course_delete
            )
        }
    }

    private fun updateSelectAllText(allSelectedState: Boolean) {
        allSelected = allSelectedState
        if (allSelectedState) {
            binding.tvAllSelectCourseDownload.text = getString(R.string.course_cancel_select_all)
        } else {
            binding.tvAllSelectCourseDownload.text = getString(R.string.course_select_all)
        }
    }

    private fun setClickListeners() {
        binding.tvAllSelectCourseDownload.setOnClickListener { view ->
            onSelectAllClick(view)
        }
        binding.tvDeleteCourseDownload.setOnClickListener { view ->
            onDeleteClick(view)
        }
    }

    /**
     * The first tap sends 2 to the view model and switches the label to cancel-select-all; the
     * next tap sends 1 and switches it back, toggling on allSelected.
     */
    private fun onSelectAllClick(view: View) {
        AnalyticsTracker.track(this@MyDownloadNewActivity, "click_all_elections", "downloading_page")
        if (!allSelected) {
            viewModel.setSelectState(2)
            allSelected = true
            binding.tvAllSelectCourseDownload.text = getString(R.string.course_cancel_select_all)
        } else {
            viewModel.setSelectState(1)
            allSelected = false
            binding.tvAllSelectCourseDownload.text = getString(R.string.course_select_all)
        }
    }

    private fun onDeleteClick(view: View) {
        AnalyticsTracker.track(this@MyDownloadNewActivity, "click_delete_button", "downloading_page")
        viewModel.deleteSelected()
    }

    private fun onEditClick(view: View) {
        viewModel.toggleEditMode()
        AnalyticsTracker.track(this@MyDownloadNewActivity, "click_edit", "mydownload_page")
    }

    private fun loadDownloads() {
        viewModel.loadData()
    }

    private fun refreshDownloads() {
        viewModel.refreshData()
    }

    /**
     * Runs on the Timer thread: the memory values are read there, and only the TextView update is
     * posted to the UI thread.
     */
    private fun refreshMemoryInfo() {
        val total = DensityUtils.getTotalMemory(this)
        val available: String = DensityUtils.getAvailableMemory(this)
        runOnUiThread { updateMemoryText(total, available) }
    }

    private fun updateMemoryText(total: Any?, available: String) {
        binding.tvSpaceMyDownload.text = getString(
            R.string.course_memory_info,
            total, available
        )
        // Matches only when available is exactly the string "100MB", and only while no warning has
        // been shown yet.
        if (memoryWarnCount == 0 && "100MB" == available) {
            ToastUtils.showToast(
                this@MyDownloadNewActivity,
                getString(R.string.course_out_of_memory_tips)
            )
            memoryWarnCount++
        }
    }

    /**
     * The first run comes after 500 ms and then one every 500 ms on the Timer's background thread,
     * so refreshDownloads is also called off the main thread.
     */
    private fun startRefreshTimer() {
        timer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                refreshMemoryInfo()
                refreshDownloads()
            }
        }
        timer?.schedule(task, 500, 500)
    }

    /**
     * A null id becomes 0 and a null name becomes an empty string before the downloading screen
     * opens; the id -1 is tracked as a separate event, and every other id is tracked with its
     * value.
     */
    override fun onItemClick(subjectId: Int?, subjectName: String?) {
        MyDownloadingActivity.start(this, subjectId?:0, subjectName?:"")
        if (subjectId?:0 == -1) {
            AnalyticsTracker.track(this, "click_downloding", "mydownload_page")
        } else {
            AnalyticsTracker.trackWithValue(
                this,
                "click_subject_download_folder", "mydownload_page", subjectId?:0
            )
        }
    }

    /**
     * Cancelling the timer stops further memory and download refreshes from running against this
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }

    /**
     * When the user returns to this screen, the list is reloaded and the editing UI is cleared.
     */
    override fun onRestart() {
        super.onRestart()
        viewModel.loadData()
        resetEditMode()
    }

    /**
     * The edit button's click is wired here, separately from its text and style in setupHeader;
     * each tap toggles edit mode in the view model, and the header text then follows the edit-mode
     * stream.
     */
    override fun initHeader() {
        super.initHeader()
        val headerText = headerView.findViewById<TextView>(R.id.headerRightText)
        headerText.setOnClickListener { view ->
            onEditClick(
                view
            )
        }
    }
}
