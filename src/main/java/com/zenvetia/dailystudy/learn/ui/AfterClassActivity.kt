/*
 * Shows the after-class summary screen for one course. The launcher packs four optional integer
 * ids, a title and a homework flag into the intent, and lazy properties read them back on first
 * use. onCreate builds the views, registers bindCourseInfo on the view model's live data, asks the
 * view model for the summary, and may add a fragment for the course type. Some clicks log an
 * event, open HomeActivity on its FIND tab and close this screen. The avatar strip polls only
 * between onResume and onStop.
 */
package com.zenvetia.dailystudy.learn.ui

import viewbinding.ViewBindingDelegate
import coursetype.AfterClassType
import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewOutlineProvider
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.DateUtils
import app.util.DensityUtils
import app.util.StatisticsHelper
import appblogic.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvetia.appblogic.databinding.ActivityAfterClassBinding
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.HomeActivity
import com.zenvetia.dailystudy.learn.adapter.FreeLearnVTAvatarAdapter
import com.zenvetia.dailystudy.learn.entity.AfterClassInfoEntity
import com.zenvetia.dailystudy.learn.view.AutoPollRecyclerView
import com.zenvetia.dailystudy.learn.view.FreeAvatarItemDecoration
import com.zenvetia.dailystudy.learn.vm.LearnViewModel
import tab.TabType

/**
 * 课后总结页面
 */
@Route(path = "/learn/AfterClassActivity")
class AfterClassActivity : BaseActivity() {

    companion object Launcher {
        fun start(
            context: Context,
            skuId: Int?,
            secondaryId: Int?,
            thirdValue: Int?,
            titleName: String?,
            fourthValue: Int?,
            hasHomeWork: Boolean,
        ) {
            val intent = Intent(context, AfterClassActivity::class.java)
            intent.putExtra("bundleDataExt1", skuId)
            intent.putExtra("bundleDataExt2", secondaryId)
            intent.putExtra("bundleDataExt3", thirdValue)
            intent.putExtra("bundleDataExt4", fourthValue)
            intent.putExtra("titleName", titleName)
            intent.putExtra("hasHomeWork", hasHomeWork)
            context.startActivity(intent)
        }
    }

    val mViewBinding: ActivityAfterClassBinding by ViewBindingDelegate(ActivityAfterClassBinding::class.java, this)

    private val viewModel by lazy {
        ViewModelProvider(this).get(LearnViewModel::class.java)
    }

    /**
     * Read lazily, so these properties are only safe from onCreate on. getInt gives 0 for a null
     * or missing id, so -1 appears only when the intent carries no extras at all.
     */
    val skuId by lazy { intent?.extras?.getInt(
        "bundleDataExt1"
    ) ?: -1 }

    val secondaryId by lazy { intent?.extras?.getInt(
        "bundleDataExt2"
    ) ?: -1 }

    val thirdValue by lazy { intent?.extras?.getInt(
        "bundleDataExt3"
    ) ?: -1 }

    val fourthValue by lazy { intent?.extras?.getInt(
        "bundleDataExt4"
    ) ?: -1 }

    val titleName by lazy { intent?.extras?.getString("titleName") ?: "" }

    val hasHomeWork by lazy { intent?.extras?.getBoolean("hasHomeWork") ?: false }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the delegated binding here runs the delegate before any view below is touched.
        mViewBinding
        // The observer is registered before loadInitialData sends the request, so the fetched
        // entity reaches bindCourseInfo.
        setupViews()
        loadInitialData()
        // After recreation the fragment manager restores its fragments itself, so adding only on a
        // fresh start avoids a second copy in fragment_layout.
        if (savedInstanceState == null) attachTypeFragment()
        StatisticsHelper.recordAction(
            "after_class_summary_page",
            "after_class_summary_page",
            "${skuId}"
        )
    }

    /**
     * 依据不同的skuId填充对应的fragment
     */
    private fun attachTypeFragment() {
        // The view model decides first whether this skuId has a fragment. The painting type also
        // needs hasHomeWork, and a skuId that matches neither case leaves fragment_layout empty.
        if (!viewModel.hasTypeFragment(skuId)) return
        when (skuId) {
            AfterClassType.TYPE_PAINTING.skuId -> {
                if (!hasHomeWork) return
                val paintingFragment = PaintingAfterClassFragment(skuId)
                supportFragmentManager.beginTransaction().apply {
                    add(R.id.fragment_layout, paintingFragment)
                    commit()
                }
            }
            AfterClassType.TYPE_ZHOUYI.skuId -> {
                val zhouYiAfterClassFragment = ZhouYiBeforeNAfterClassFragment(skuId)
                supportFragmentManager.beginTransaction().apply {
                    add(R.id.fragment_layout, zhouYiAfterClassFragment)
                    commit()
                }
            }
        }
    }

    private fun setupViews(){
        mViewBinding.titleTv.text = titleName
        viewModel.getAfterClassInfoLiveData().observe(this,::bindCourseInfo)
        mViewBinding.backBtn.setOnClickListener(::onCloseClick)
        mViewBinding.communityEntrance.setOnClickListener(::onCommunityClick)
        mViewBinding.summaryPic.setOnClickListener(::onSummaryPicClick)

        mViewBinding.avatarLayout.avatarRecycler.apply {
            // The clip is inset 2dp on the left and right, runs the full height and has 15dp
            // corners. For example, a 300px-wide view at density 2 gives Rect(4, 0, 296, height)
            // with a 30px radius.
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    // The size comes from the part of the view that is visible on screen, so a
                    // partly hidden strip gets a smaller outline. The view must be non-null.
                    val rect = Rect()
                    view!!.getGlobalVisibleRect(rect)
                    val rectLeft = DensityUtils.dp2px(this@AfterClassActivity,2F).toInt()
                    val rectTop = 0
                    val rectRight = rect.right - rect.left - rectLeft
                    val rectBottom = rect.bottom - rect.top - rectTop
                    val mRect = Rect(rectLeft, rectTop, rectRight, rectBottom)
                    outline?.apply {
                        setRoundRect(mRect, DensityUtils.dp2px(this@AfterClassActivity,15f))
                    }
                }
            }
            clipToOutline = true
        }
        mViewBinding.avatarLayout.avatarRecycler.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        val adapter = FreeLearnVTAvatarAdapter()
        mViewBinding.avatarLayout.avatarRecycler.adapter = adapter
        mViewBinding.avatarLayout.avatarRecycler.addItemDecoration(FreeAvatarItemDecoration(-AutoPollRecyclerView.getAvatarOffset()))
    }

    private fun loadInitialData(){
        viewModel.requestAfterClassInfo(skuId,secondaryId,thirdValue,fourthValue)
    }

    private fun bindCourseInfo(courseInfo: AfterClassInfoEntity){
        // The default picture is used only when courseSummaryPic is null; an empty string is still
        // passed through.
        mViewBinding.summaryPic.setImageURI(courseInfo.courseSummaryPic ?: courseInfo.defaultCourseSummaryPic)
        // A null, zero or negative duration shows the placeholder string; only a positive value is
        // formatted by DateUtils.
        val learnTime =
            if (courseInfo.courseDuration != null && (courseInfo.courseDuration ?: 0L) > 0L)
                DateUtils.formatDuration(courseInfo.courseDuration ?: 0L)
            else getString(R.string.al_after_class_calc)
        mViewBinding.avatarLayout.learnTimeTv.text = learnTime
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCloseClick(view: View){
        finish()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCommunityClick(view: View){
        StatisticsHelper.recordAction(
            "click_community_popular_navigation",
            "community_publicity_page",
            skuId.toString()
        )
        openHome()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSummaryPicClick(view: View){
        StatisticsHelper.recordAction(
            "click_summary_pic_after_class",
            "after_class_summary_page",
            skuId.toString()
        )
        // The click navigates only when no course-specific picture is known. That covers
        // courseSummaryPic being null or empty, and also no entity loaded yet, because a null
        // live-data value counts as empty. Otherwise the click is only logged.
        if (viewModel.getAfterClassInfoLiveData().value?.courseSummaryPic.isNullOrEmpty()) openHome()
    }

    private fun openHome(){
        val intent = Intent(this,HomeActivity::class.java)
        // HomeActivity is asked to switch to the tab at TabType.FIND's ordinal and is given this
        // skuId.
        intent.putExtras(
            bundleOf(
                "isSwitchTab" to true,
                "targetIndex" to TabType.FIND.ordinal,
                "skuId" to skuId
            )
        )
        startActivity(intent)
        // Finishing takes this summary off the back stack, so pressing back from home does not
        // return here.
        finish()
    }

    /**
     * 开启头像滚动
     */
    override fun onResume() {
        super.onResume()
        mViewBinding.avatarLayout.avatarRecycler.startPoll()
    }

    /**
     * 关闭头像滚动
     */
    override fun onStop() {
        super.onStop()
        // Stopping in onStop rather than onPause keeps the avatars scrolling while the activity is
        // only partly covered.
        mViewBinding.avatarLayout.avatarRecycler.stopPoll()
    }
}
