/*
 * Shows a paged list of recall messages: onCreate requests page 1, and refresh, empty-view taps
 * and load-more change the page counter and request again. Each response reaches the recallMsgData
 * observer, which puts a header row before every message, replaces or appends adapter data by
 * page, toggles the empty view and stops load-more on the last page. Tapping a message opens the
 * painting detail screen and records the opus in ReminderStore.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import viewbinding.ViewBindingDelegate
import app.util.DateUtils
import com.zenvetia.appblogic.databinding.ActivityCourseTipBinding
import com.zenvetia.calligraphy.ui.bbs.painting.NewPaintingDetailActivity
import com.zenvetia.calligraphy.utils.NoneState
import com.zenvetia.calligraphy.utils.ValueResult
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.entity.RecallMsgListEntity
import storage.ReminderStore

class RecallMessageActivity : BaseActivity() {
    private val binding: ActivityCourseTipBinding by ViewBindingDelegate(ActivityCourseTipBinding::class.java, this)
    private val viewModel by viewModels<CourseTipViewModel>()
    /**
     * Current page, starting at 1; every listener changes it, and the observer reads it to choose
     * between replacing and appending rows.
     */
    private var page = 1
    private val dataExt: String by lazy {
        intent?.getStringExtra("bundleDataExt1") ?: ""
    }
    val adapter: RecallMsgListAdapter by lazy {
        RecallMsgListAdapter(this)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        binding
        super.onCreate(savedInstanceState)
        initViews()
        viewModel.requestRecallMsg(page)
    }

    private fun initViews() {
        setPageTitle(dataExt)
        binding.refreshLayout.setEnableAutoLoadMore(false)
        binding.refreshLayout.setOnLoadMoreListener {
            page ++
            viewModel.requestRecallMsg(page)
        }
        binding.refreshLayout.setOnRefreshListener {
            page = 1
            viewModel.requestRecallMsg(page)
        }
        binding.recyclerView.setAdapter(adapter)
        binding.emptyView.setClickAction {
            page = 1
            viewModel.requestRecallMsg(page)
        }
        adapter.setOnItemClickListener { view, position ->
            val item = adapter.getDataList()[position]
            // Header rows carry id -1 and ignore clicks.
            if (item.id == -1) return@setOnItemClickListener
            val opusId = item.opusId ?: 0
            val currentTime = System.currentTimeMillis()
            // The flag passed is true only when recommendTime falls on today and this opus is not
            // yet marked 99; a null time counts as 0 and a null opusId opens opus 0.
            startActivity(NewPaintingDetailActivity.newIntent(this,opusId,item.recommendTime.let { time -> DateUtils.isSameDay(currentTime, time?:0
            ) } && ReminderStore.getInt("recallMsgOpusid"+item.opusId, -1) != 99))
            // Marks the opus, so a later tap on the same opus passes false.
            ReminderStore.putInt("recallMsgOpusid"+item.opusId, 99)
        }
        viewModel.recallMsgData.observe(this) {
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
            val aa = it.list?.let {list->
                if (list.isNotEmpty()) {
                    ValueResult(list?.let { list->
                        val newList = ArrayList<RecallMsgListEntity>()
                        // For messages A and B the result is header(A's time), A, header(B's
                        // time), B.
                        list.forEach {
                            // each message is preceded by a time header row (id -1)
                            val mm = RecallMsgListEntity()
                            mm.recommendTime = it.recommendTime
                            mm.id = -1
                            newList.addAll(listOf(mm,it))
                        }
                        newList
                    })
                } else NoneState
            } ?: NoneState
            // A null or empty list yields NoneState; only a non-null empty list on page 1 clears
            // the adapter.
            when (aa) {
                is ValueResult -> {
                    // Appends only past page 1 when rows already exist; otherwise it replaces
                    // them, so a refresh drops earlier pages.
                    if (adapter.getDataList().isNotEmpty() && page != 1) {
                        adapter.addData(aa.value)
                    } else {
                        adapter.setData(aa.value)
                    }
                }
                else -> if (page == 1 && it.list != null) adapter.setData(emptyList<RecallMsgListEntity>())
            }

            // The empty view shows only when this response brought no rows and the adapter holds
            // none; otherwise the list is shown.
            val bb = if ((it.list == null || it.list!!.isEmpty()) && adapter.getDataList().isNullOrEmpty()) {
                binding.emptyView.visibility = View.VISIBLE
                binding.refreshLayout.visibility = View.GONE
                ValueResult(Unit)
            } else NoneState

            when (bb) {
                is NoneState -> {
                    binding.emptyView.visibility = View.GONE
                    binding.refreshLayout.visibility = View.VISIBLE
                }
                is ValueResult -> {
                    bb.value
                }
            }

            // A null isLastPage counts as false, which leaves load-more enabled.
            when (it.isLastPage?:false) {
                true -> ValueResult(binding.refreshLayout.finishLoadMoreWithNoMoreData())
                else -> NoneState
            }
        }
    }

    companion object {
    }
}
