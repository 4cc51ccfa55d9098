/*
 * Shows the tool sections in a list and lets the user edit, save or discard the first section's
 * tools. onCreate records the login state, builds the adapter, wires the observers and then
 * requests the list. Each emitted list replaces the adapter's rows and its editable tools. The
 * adapter reports save, cancel and drop through a ToolServiceListener, which this activity turns
 * into view model calls or a fly-out animation. The second view model's page path and loading flag
 * drive navigation and the loading indicator.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.recommend

import viewbinding.ViewBindingDelegate
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.ActivityToolServiceBinding
import com.zenvetia.calligraphy.mmkv.bean.ToolEntity
import com.zenvetia.calligraphy.mmkv.bean.ToolServiceEntity
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi.ZhouYiViewModel
import app.util.DensityUtils
import app.util.PagePathNavigator
import app.util.ToastUtils
import app.util.UserUtils

/**
 * 工具服务
 */
class ToolServiceActivity : BaseActivity() {

    val mViewBinding: ActivityToolServiceBinding by ViewBindingDelegate(
        ActivityToolServiceBinding::class.java,
        this
    )

    companion object {
        fun start(context: Context, toolsResult: ActivityResultLauncher<Intent>) {
            val intent = Intent(context, ToolServiceActivity::class.java)
            toolsResult.launch(intent)
        }
    }

    private val viewModel by lazy {
        ViewModelProvider(this)[ToolServiceViewModel::class.java]
    }

    private val zhouYiViewModel by lazy {
        ViewModelProvider(this)[ZhouYiViewModel::class.java]
    }

    lateinit var adapter: ToolServiceAdapter

    private fun loadTools() {
        viewModel.loadToolList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stores the login state seen at creation so onResume can tell whether it changed; if
        // getLoginState returns null, nothing is stored here and onResume then calls
        // onLoginStateChanged.
        val data = viewModel.getLoginState()
        data?.value = UserUtils.isLogin(this)

        // The adapter must exist before setupObservers, which reads this lateinit field; the load
        // is requested last, after the list observer is registered.
        adapter = ToolServiceAdapter(viewModel, zhouYiViewModel)

        EventTracker.trackEvent("gongju_page_show", "homepage")
        setupObservers()
        loadTools()
    }

    override fun onDestroy() {
        // isEditing is a companion flag shared by every adapter and holder, so it is cleared here;
        // otherwise the next opening of the page would start in edit mode.
        ToolServiceAdapter.isEditing = false
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        val data = viewModel.getLoginState()
        // Reload when the login state changed while the page was in the background
        if (data == null || UserUtils.isLogin(this) != data.value) {
            viewModel.onLoginStateChanged()
        }
    }

    private fun setupObservers() {
        mViewBinding.rvToolService.adapter = adapter

        mViewBinding.ivBack.setOnClickListener {
            finish()
        }

        viewModel.getToolServiceList().observe(this) {
            updateToolList(it)
        }

        zhouYiViewModel.pagePathData.observe(this) {
            // A null value shows a retry toast instead of navigating; a null id or path is passed
            // on as an empty string.
            if (it != null) {
                PagePathNavigator.navigate(
                    this,
                    it.pageId ?: "",
                    it.pagePath ?: ""
                )
            } else {
                ToastUtils.showToast(
                    this,
                    getString(R.string.al_please_try_again_later)
                )
            }
        }

        zhouYiViewModel.showLoading.observe(this) {
            if (it == true) {
                showLoading()
            } else {
                hideLoading()
            }
        }

        adapter.setListener(object : ToolServiceListener {
            override fun onSave() {
                // Hands the view model a copy of the edited list, so later edits in the adapter do
                // not change what was saved.
                adapter.vm.saveToolList(adapter.getToolsSnapshot())
            }

            override fun onToolDropped(entity: ToolEntity, x: Int, y: Int) {
                playToolAnimation(entity, x, y)
            }

            override fun onCancel() {
                adapter.vm.loadToolList()
            }
        })
    }

    private fun updateToolList(list: List<ToolServiceEntity>?) {
        adapter.replaceAll(list)
        adapter.setTools(list?.firstOrNull()?.tabList ?: arrayListOf())
        adapter.notifyDataSetChanged()
    }

    fun playToolAnimation(entity: ToolEntity, x: Int, y: Int) {
        "curX = $x ======= curY = $y"
        mViewBinding.ivToolAnim.setImageURI(entity.toolUrl)

        // The image starts at the drop point (x, y) and over 200 ms slides to a vertical offset of
        // 0 and a horizontal offset of half the screen width while fading out; for x = 100 on a
        // 1080 px wide screen, translationX runs from 100 to 540.
        val alphaAnim = ObjectAnimator.ofFloat(mViewBinding.ivToolAnim, "alpha", 1f, 0f)
        val translationYAnim =
            ObjectAnimator.ofFloat(mViewBinding.ivToolAnim, "translationY", y.toFloat(), 0f)
        val translationXAnim =
            ObjectAnimator.ofFloat(
                mViewBinding.ivToolAnim,
                "translationX",
                x.toFloat(),
                (DensityUtils.getScreenWidth(this) / 2).toFloat()
            )

        val animatorSet = AnimatorSet()
        animatorSet.play(translationYAnim).with(translationXAnim).with(alphaAnim)
        animatorSet.duration = 200
        animatorSet.start()
    }
}
