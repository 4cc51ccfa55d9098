/*
 * Shows a paged list of messages of one category, chosen by the "bundleData" extra, and opens a
 * detail screen when a message is tapped. onCreate sets up the views and requests page 1 from
 * courseTipViewModel. Each page arriving through its entries LiveData is expanded so every message
 * gets a time header row. The rows are then either appended to the adapter or replace its
 * contents, depending on pageNum. pageNum is shared by the pull gestures, the empty-view retry and
 * the observer, so it must be set before each loadPage call for the observer to pick append or
 * replace correctly.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.zenvetia.appblogic.databinding.ActivityCourseTipBinding
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseDataObject
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseViewModel
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailActivity
import com.zenvetia.calligraphy.ui.bbs.topic.TopicDetailActivity
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.entity.CourseTipEntry.ListBean
import viewbinding.ViewBindingDelegate
import org.json.JSONObject

class SystemMessageActivity : BaseActivity() {

  private val binding by ViewBindingDelegate(ActivityCourseTipBinding::class.java, this)

  private val courseTipViewModel by viewModels<CourseTipViewModel>()
  /**
   * Page last requested; starts at 1, and the entries observer reads it to decide between
   * appending and replacing.
   */
  private var pageNum = 1
  private val advertiseViewModel by viewModels<AdvertiseViewModel>()
  /**
   * Message category key passed to every loadPage call and to the adapter for its icon; null when
   * the extra is missing.
   */
  private val bundleData by lazy { intent?.getStringExtra("bundleData") }
  /**
   * Page title; falls back to an empty string when the extra is absent.
   */
  private val bundleDataExt by lazy { intent?.getStringExtra("bundleDataExt1") ?: "" }
  val adapter by lazy { SystemMsgAdapter(this, bundleData) }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Initialise the view binding before super.onCreate()
    binding
    super.onCreate(savedInstanceState)
    setupViews()
    courseTipViewModel.loadPage(pageNum, bundleData)
    when (bundleData) {
      "SYSTEM_MESSAGE" -> EventTracker.track("show_xitongxiaoxi_page", "xitongxiaoxi")
      "TOPIC" -> EventTracker.track("show_huodongxiaoxi_page", "huodongxiaoxi")
      "TASK_NEWS" -> EventTracker.track("show_zixunxiaoxi_page", "zixunxiaoxi")
    }
  }

  private fun setupViews() {
    setPageTitle(bundleDataExt)
    binding.refreshLayout.setEnableAutoLoadMore(false)
    // Load-more calls onRefresh, which advances pageNum; pull-to-refresh calls onLoadMore, which
    // resets it to 1.
    binding.refreshLayout.setOnLoadMoreListener { onRefresh() }
    binding.refreshLayout.setOnRefreshListener { onLoadMore() }
    binding.messageList.adapter = adapter
    binding.emptyView.setClickAction {
      pageNum = 1
      courseTipViewModel.loadPage(pageNum, bundleData)
    }
    adapter.setOnItemClickListener { view, position -> onItemClick(view, position) }
    courseTipViewModel.entries.observe(this) { entry ->
      binding.refreshLayout.finishRefresh()
      binding.refreshLayout.finishLoadMore()
      if (!entry.list.isNullOrEmpty()) {
        // Each message is preceded by a time header row (id = -1)
        val list = entry.list?.let { list ->
          val data = arrayListOf<ListBean>()
          list.forEach { bean ->
            val tipForAdapter = ListBean().apply { this.pushTime = bean.pushTime; this.id = -1 }
            data.add(tipForAdapter)
            data.add(bean)
          }
          data
        }
        // Appends only past page 1 and only when rows are already shown; e.g. page 2 with 3
        // messages adds 6 rows after the existing ones.
        if (adapter.getItems().isNotEmpty() && pageNum != 1) {
          adapter.addItems(list)
        } else {
          adapter.setData(list)
        }
      } else if (pageNum == 1 && entry.list != null) {
        adapter.setData(emptyList<ListBean>())
      }
      // The empty view replaces the list only when this response and the adapter are both empty.
      if (entry.list.isNullOrEmpty() && adapter.getItems().isNullOrEmpty()) {
        binding.emptyView.visibility = View.VISIBLE
        binding.refreshLayout.visibility = View.GONE
      } else {
        binding.emptyView.visibility = View.GONE
        binding.refreshLayout.visibility = View.VISIBLE
      }
      if (!entry.hasNextPage) binding.refreshLayout.finishLoadMoreWithNoMoreData()
    }
  }

  private fun onRefresh() {
    pageNum += 1
    courseTipViewModel.loadPage(pageNum, bundleData)
  }

  private fun onLoadMore() {
    pageNum = 1
    courseTipViewModel.loadPage(pageNum, bundleData)
  }

  private fun onItemClick(view: View, position: Int) {
    // position indexes the expanded list, so header rows (id -1) can be tapped, and the check
    // below ignores them.
    val item = adapter.getItems()[position]
    when (item.id != -1) {
      true -> {
        // pageType 1 opens a topic (a null topicId becomes 0), 2 opens a post only for a positive
        // taskId, and 3 hands pageDetail to AdvertiseViewModel.jump; any other value does nothing.
        when (item.pageType) {
          1 -> {
            EventTracker.track("click_huodongxiaoxi_xiaoxi", "huodongxiaoxi")
            startActivity(TopicDetailActivity.createIntent(this, item.topicId ?: 0))
          }
          2 -> {
            EventTracker.track("click_zixunxiaoxi_xiaoxi", "zixunxiaoxi")
            if ((item.taskId ?: 0) > 0) {
              startActivity(PostDetailActivity.newIntent(this, item.taskId ?: 0))
            }
          }
          3 -> {
            EventTracker.track("click_xitongxiaoxi_xiaoxi", "xitongxiaoxi")
            val mData = AdvertiseDataObject().apply {
              pagePath = item.pageDetail
              // pageJson is parsed only when pageDetail is non-empty; a missing or invalid pageJson
              // leaves pageParam null.
              pageParam = if (item.pageDetail.isNullOrEmpty()) null else runCatching { JSONObject(item.pageJson) }.getOrNull()
            }
            AdvertiseViewModel.jump(this, mData)
          }
        }
      }
      false -> Unit
    }
  }
}
