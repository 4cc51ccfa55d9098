/*
 * Feeds a RecyclerView of today's courses from the view model's todayCourseLiveData, with a
 * LearnCourseTrialView as the header and two row kinds chosen by each item's differenceType. Each
 * bind gives a row to a trial or normal view holder and reattaches click listeners that capture
 * the item and its position. Normal-course clicks are gated by tags on the holder's views and then
 * passed to callbacks supplied by the host. Homework clicks first check the SKU id set from
 * BrandManager, and for a normal course that set may trigger a class homework query that opens an
 * activity instead. Card taps also record statistics actions.
 */
package com.zenvetia.dailystudy.learn.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import course.LiveStatusEntity
import tags.ViewTags
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.classwork.ClassHomeWorkActivity
import com.zenvetia.calligraphy.ui.bbs.classwork.ClassWorkEntityObject
import com.zenvetia.calligraphy.ui.bbs.classwork.HomeWorkDetailActivity
import com.zenvetia.calligraphy.utils.InflaterUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.core.ui.base.BaseRecyclerAdapter
import com.zenvetia.dailystudy.learn.entity.LivePlay
import com.zenvetia.dailystudy.learn.entity.VideoEntity
import com.zenvetia.dailystudy.quality.view.LearnCourseTrialView
import app.util.StatisticsHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import account.BrandManager

class TodayCourseListAdapter(
    context: Context,
    private val viewModel: TodayCourseListViewModel,
    openNormalCourseData: (LivePlay?) -> Unit,
    startNormalHomeWork: (LivePlay?) -> Unit,
    evaluationNormalDialogShow: (LivePlay?, View) -> Unit,
    clickNormalDownload: (LivePlay?) -> Unit,
    startNormalLearn: (LivePlay?) -> Unit,
    startTrialLearn: (LiveStatusEntity) -> Unit,
    clickTrialHomeWork: (LiveStatusEntity) -> Unit
) : BaseRecyclerAdapter<RecyclerView.ViewHolder>() {

    /**
     * Kept so the companion getContext and the trial homework handler can reach the context
     * through the adapter.
     */
    private val context: Context = context

    /** 正式课资料点击事件 */
    private val openNormalCourseCallback: (LivePlay?) -> Unit = openNormalCourseData

    /** 正式课作业点击事件 */
    private val normalHomeWorkCallback: (LivePlay?) -> Unit = startNormalHomeWork

    /** 正式课评价点击事件 */
    private val evaluationDialogCallback: (LivePlay?, View) -> Unit = evaluationNormalDialogShow

    /** 正式课下载点击事件 */
    private val normalDownloadCallback: (LivePlay?) -> Unit = clickNormalDownload

    /** 正式课卡片点击事件 */
    private val normalLearnCallback: (LivePlay?) -> Unit = startNormalLearn

    /** 试课按钮上课点击事件 */
    private val trialLearnCallback: (LiveStatusEntity) -> Unit = startTrialLearn

    /** 试课作业点击事件 */
    private val trialHomeWorkCallback: (LiveStatusEntity) -> Unit = clickTrialHomeWork

    /**
     * One instance serves as the header; createHeaderView and refreshTrialView both ask it to
     * reload with reqData.
     */
    private val trialView = LearnCourseTrialView(context)
    /**
     * Passed to every normal row's bind; setHighlightedPosition does not notify, so only rows
     * bound afterwards see the new value.
     */
    private var highlightedPosition = 0
    private val layoutInflater: LayoutInflater

    /**
     * Turns on the base adapter's header, which createHeaderView fills, and prepares the inflater
     * that onCreateContentViewHolder uses for both row kinds.
     */
    init {
        setHeaderEnabled(true)
        layoutInflater = InflaterUtils.from(context)
    }

    /**
     * Returns null while the live data has no value; a position past the list's end throws, since
     * get is called without a bounds check.
     */
    fun getDataObject(position: Int): TodayCourseListDataObject? {
        val list = viewModel.todayCourseLiveData.value
        return list?.get(position)
    }

    fun refreshTrialView() {
        trialView.reqData()
    }

    fun setHighlightedPosition(position: Int) {
        highlightedPosition = position
    }

    private fun notifyRowChanged(position: Int) {
        notifyItemChanged(position)
    }

    /**
     * Reports 0 content rows until the live data holds a list.
     */
    override fun getContentItemCount(): Int {
        val list = viewModel.todayCourseLiveData.value
        return list?.size ?: 0
    }

    /**
     * A missing item or a null differenceType yields 0, which onCreateContentViewHolder treats as
     * a normal row.
     */
    override fun getContentItemViewType(position: Int): Int {
        val dataObject = getDataObject(position)
        return dataObject?.differenceType ?: 0
    }

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Listeners are replaced on every bind, so each lambda holds the item and position from
        // the latest bind; a row whose item lacks the matching course object returns early and
        // keeps its old content.
        if (holder is TodayCourseListTrailViewHolder) {
            val experienceCourse = getDataObject(position)?.experienceCourse ?: return
            holder.bind(experienceCourse, position)
            holder.learnView().setOnClickListener { view -> onTrialLearnClick(this, experienceCourse, view) }
            holder.homeWorkView().setOnClickListener { view -> onTrialHomeWorkClick(experienceCourse, this, view) }
        } else if (holder is TodayCourseListNormalViewHolder) {
            val normalCourse = getDataObject(position)?.normalCourse ?: return
            holder.bind(normalCourse, position, highlightedPosition)
            // The homework, course data, evaluation and download handlers act only when their view
            // carries its clickable tag; the whole-card handler has no such gate.
            holder.binding().homeWorkView.setOnClickListener { view -> onNormalCourseClick(normalCourse, holder, this, position, view) }
            holder.binding().courseDataView.setOnClickListener { view -> onOpenCourseClick(holder, this, position, view) }
            holder.binding().evaluationView.setOnClickListener { view -> onEvaluationClick(holder, this, position, view) }
            holder.binding().downloadView.setOnClickListener { view -> onDownloadClick(holder, this, position, view) }
            holder.binding().root.setOnClickListener { view -> onItemClick(holder, this, position, view) }
        }
    }

    override fun onCreateContentViewHolder(group: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Only viewType 1 creates a trial holder, and its callback redraws a row through
        // notifyItemChanged; 0 or any other value creates a normal holder.
        return if (viewType == 1) {
            // 体验课
            TodayCourseListTrailViewHolder.create(layoutInflater, group) { position ->
                notifyRowChanged(position)
            }
        } else {
            // 普通
            TodayCourseListNormalViewHolder.create(layoutInflater, group)
        }
    }

    override fun createHeaderView(parent: ViewGroup): View {
        trialView.setLayoutParams(parent.getLayoutParams())
        // In Android's ViewGroup.LayoutParams, -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the
        // header spans the parent's width and wraps its own height.
        trialView.getLayoutParams().width = -1
        trialView.getLayoutParams().height = -2
        trialView.reqData()
        trialView.clickRecordCB = RecordClickLogger
        trialView.showRecordCB = RecordShowLogger
        return trialView
    }

    companion object {
        /**
         * Gives the click handlers, including the coroutine in onNormalCourseClick, access to the
         * adapter's context through the adapter argument.
         */
        private fun getContext(adapter: TodayCourseListAdapter): Context = adapter.context
    }

    private fun onNormalCourseClick(
        normalCourse: LivePlay,
        viewHolder: RecyclerView.ViewHolder,
        adapter: TodayCourseListAdapter,
        position: Int,
        view: View
    ) {
        val dataObject = normalCourse
        // Missing ids fall back to 0 before they reach the homework request and the activity
        // intents.
        val classId = dataObject?.id ?: 0
        val roundDetailId = dataObject?.roundId ?: 0
        val skuId = dataObject?.skuId ?: 0
        // The SKU id set picks the route: if it is absent or lacks this course's skuId, the
        // tag-gated local callback runs; if it contains the skuId, the click goes through the
        // class homework query below.
        val skuList = BrandManager.skuIdsPreference().get() as Set<Int?>?
        if (skuList == null || !skuList.contains(dataObject?.skuId)) {
            val viewHolderCast = viewHolder as? TodayCourseListNormalViewHolder
            if (viewHolder is TodayCourseListNormalViewHolder) {
                // Acts only when the homework view holds the clickable tag: the row's itemView is
                // retagged as clicked, and the callback gets the course read again at the bound
                // position.
                if (viewHolderCast?.binding()?.homeWorkView?.getTag() == ViewTags.homeWorkClickableTag()) {
                    viewHolderCast?.itemView?.setTag(ViewTags.homeWorkClickedTag())
                    val dataObject2 = adapter.getDataObject(position)
                    adapter.normalHomeWorkCallback(dataObject2?.normalCourse)
                    return
                } else {
                    return
                }
            } else {
                return
            }
        } else {
            // 命中 SKU 列表时先查询班级作业再决定跳转页面
            GlobalScope.launch {
                // If the request fails or returns an empty value, the coroutine ends with no toast
                // and no navigation.
                val apiResponse = BBSRepository().getClassHomeWork(classId)
                if (!apiResponse.isSuccess) {
                    return@launch
                }
                if (apiResponse.value == null) {
                    return@launch
                }
                var data = apiResponse.value
                // Checks run in this order: class homework opens ClassHomeWorkActivity; otherwise
                // a mode preference equal to 1 opens the paid detail page; any other case shows
                // the toast.
                if (data?.hasClassWork() == true) {
                    getContext(adapter).startActivity(ClassHomeWorkActivity.createIntent(getContext(adapter), classId, roundDetailId, skuId))
                } else if (BrandManager.modePreference().value() == 1) {
                    getContext(adapter).startActivity(HomeWorkDetailActivity.newPaidIntent(getContext(adapter), classId, roundDetailId))
                } else {
                    ToastUtils2.showToast(getContext(adapter), "您暂时没有作业可提交")
                }
            }
        }
    }

    private fun onOpenCourseClick(
        viewHolder: RecyclerView.ViewHolder,
        adapter: TodayCourseListAdapter,
        position: Int,
        view: View
    ) {
        val openCourseTag = viewHolder as? TodayCourseListNormalViewHolder
        // Uses the same gate as homework: the course data view's tag must equal its clickable tag
        // before the itemView is retagged and the callback gets the course at this position.
        if (viewHolder is TodayCourseListNormalViewHolder && openCourseTag?.binding()?.courseDataView?.getTag() == ViewTags.courseDataClickableTag()) {
            openCourseTag?.itemView?.setTag(ViewTags.courseDataClickedTag())
            val dataObject = adapter.getDataObject(position)
            adapter.openNormalCourseCallback(dataObject?.normalCourse)
        }
    }

    private fun onEvaluationClick(
        viewHolder: RecyclerView.ViewHolder,
        adapter: TodayCourseListAdapter,
        position: Int,
        view: View
    ) {
        val evaluationTag = viewHolder as? TodayCourseListNormalViewHolder
        // Uses the same tag gate, and also passes the tapped view to the evaluation callback.
        if (viewHolder is TodayCourseListNormalViewHolder && evaluationTag?.binding()?.evaluationView?.getTag() == ViewTags.evaluationClickableTag()) {
            evaluationTag?.itemView?.setTag(ViewTags.evaluationClickedTag())
            val dataObject = adapter.getDataObject(position)
            adapter.evaluationDialogCallback(dataObject?.normalCourse, view)
        }
    }

    private fun onDownloadClick(
        viewHolder: RecyclerView.ViewHolder,
        adapter: TodayCourseListAdapter,
        position: Int,
        view: View
    ) {
        val downloadTag = viewHolder as? TodayCourseListNormalViewHolder
        // Uses the same tag gate for the download view before the download callback runs.
        if (viewHolder is TodayCourseListNormalViewHolder && downloadTag?.binding()?.downloadView?.getTag() == ViewTags.downloadClickableTag()) {
            downloadTag?.itemView?.setTag(ViewTags.downloadClickedTag())
            val dataObject = adapter.getDataObject(position)
            adapter.normalDownloadCallback(dataObject?.normalCourse)
        }
    }

    private fun onItemClick(
        viewHolder: RecyclerView.ViewHolder,
        adapter: TodayCourseListAdapter,
        position: Int,
        view: View
    ) {
        // No tag check here: each card tap marks the row as learn-clicked, calls the learn
        // callback and logs click_todayclass_card; if the item or its classId is null, the value
        // logged is the string "null".
        val openCourseTag = viewHolder as? TodayCourseListNormalViewHolder
        openCourseTag?.itemView?.setTag(ViewTags.learnClickedTag())
        val dataObject = adapter.getDataObject(position)
        adapter.normalLearnCallback(dataObject?.normalCourse)
        val statisticsHelper = StatisticsHelper
        val vararg = adapter.getDataObject(position)?.normalCourse?.classId.toString()
        statisticsHelper.recordAction("click_todayclass_card", "round_studypage", vararg)
    }

    private fun onTrialLearnClick(
        adapter: TodayCourseListAdapter,
        experience: VideoEntity,
        view: View
    ) {
        // Logs the same click_todayclass_card event as a normal card, using the trial classId as
        // its value.
        adapter.trialLearnCallback(experience)
        val statisticsHelper = StatisticsHelper
        val vararg2 = experience.classId.toString()
        statisticsHelper.recordAction("click_todayclass_card", "round_studypage", vararg2)
    }

    private fun onTrialHomeWorkClick(
        experience: VideoEntity,
        adapter: TodayCourseListAdapter,
        view: View
    ) {
        // The SKU branch needs the set to exist and to contain mSkuId; in every other case the
        // host's trial homework callback handles the click.
        val isSkuIntercept = BrandManager.skuIdsPreference().get() as Set<Int>?
        if (isSkuIntercept != null && isSkuIntercept?.contains(experience.mSkuId) == true) {
            val classId = experience.mClassId
            val taskId = experience.mTaskId
            val workEntity = ClassWorkEntityObject(taskId = taskId)
            // A null classId becomes 0, and the work entity carries only the task id.
            HomeWorkDetailActivity.newBfClassIntent(adapter.context, classId ?: 0, workEntity)
        } else {
            adapter.trialHomeWorkCallback(experience)
        }
    }
}
