/*
 * Screen for choosing a complaint reason and submitting it through LivePlayViewModel. The from
 * extra sets the source: 0 means a course group complaint, and any other value means a live room
 * complaint whose tracking events carry liveId and siteId. Picking a row stores it in
 * selectedItem, which the submit button reads. The reason list is loaded after the observers are
 * attached, and a successful submit closes the screen.
 */
package com.zenvetia.im

import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvetia.appblogic.R
import com.zenvetia.appblogic.databinding.ActivityComplaintBinding
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.utils.EventTracker
import app.util.ToastUtils
import com.zenvetia.dailystudy.im.adapter.ComplaintAdapter
import com.zenvetia.dailystudy.im.vm.LivePlayViewModel
import com.zenvetia.im.entity.ComplaintItemEntity

@Route(path = "/applogic/ComplaintActivity")
class ComplaintActivity : BaseActivity() {

    companion object

    private lateinit var binding: ActivityComplaintBinding
    private lateinit var adapter: ComplaintAdapter
    private val viewModel: LivePlayViewModel by viewModels()

    /**
     * A missing extra, or a missing intent, falls back to 0; each value is read once, on first
     * use.
     */
    private val from by lazy { intent?.getIntExtra("from", 0) ?: 0 }
    private val siteId by lazy { intent?.getIntExtra("siteId", 0) ?: 0 }
    private val liveId by lazy { intent?.getIntExtra("liveId", 0) ?: 0 }

    // 存储当前选中的选项
    private var selectedItem: ComplaintItemEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityComplaintBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.complaint_title))

        initView()
        observeViewModel()
        EventTracker.trackEvent("tousu_page_show", "tousu_page", if (from == 0) "" else "$liveId,$siteId")

    }

    private fun initView() {
        // 初始化RecyclerView
        binding.rvComplaint.layoutManager = LinearLayoutManager(this)
        // Starts empty; the reasons arrive later through updateData in observeViewModel.
        adapter = ComplaintAdapter(emptyList()) { item ->
            // 当选择一个选项时，更新选中项
            selectedItem = item
        }
        binding.rvComplaint.adapter = adapter

        // 初始化提交按钮
        binding.btnSubmit.setOnClickListener {
            if (selectedItem != null) {
                // 投诉来源: LIVINGROOM 直播间投诉, GROUP 课程群投诉
                val content = adapter.getInputContent()
                // The reason with id 7 needs typed text; other reasons may be sent with empty
                // content.
                if (selectedItem?.id == 7 && content.isEmpty()) {
                    ToastUtils.showShort(this, "请输入你要投诉的内容")
                    return@setOnClickListener
                }
                // The source string follows from: 0 gives GROUP and any other value gives
                // LIVINGROOM, matching how the tracking label is built.
                viewModel.submitComplaint(
                    selectedItem?.id ?: 0,
                    content,
                    if (from == 0) "GROUP" else "LIVINGROOM",
                    liveId
                )
                EventTracker.trackEvent(
                    "click_tousu_tijiao",
                    "tousu_page", if (from == 0) "" else "$liveId,$siteId"
                )

            } else {
                ToastUtils.showShort(this, "请选择你要投诉的选项")
            }
        }
    }

    private fun observeViewModel() {

        // A null or empty list shows a failure toast and leaves the current rows unchanged.
        viewModel.complaintItems().observe(this) { items ->
            if (items != null && items.isNotEmpty()) {
                adapter.updateData(items)
            } else {
                ToastUtils.showShort(this, "获取内容失败，请稍后重试")
            }
        }

        viewModel.submitResult().observe(this) { submitSuccess ->
            if (submitSuccess) {

                ToastUtils.showShort(this, "感谢您的关注，已收到您的投诉")
                // 延迟关闭页面
                binding.root.postDelayed({
                    if (!isFinishing) {
                        finish()
                    }
                }, 200)
            } else {
                // On failure the screen stays open with the current selection, so the user can
                // submit again.
                ToastUtils.showShort(this, "提交失败，请稍后重试")
            }
        }
        // Starts the fetch whose result reaches the complaintItems observer above.
        viewModel.loadComplaintItems()
    }
}
