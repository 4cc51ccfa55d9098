/*
 * Maps CommonWrapBean rows to holders by their type field, which also serves as the RecyclerView
 * view type. LearnCourseTrialView supplies callbacks through the setters. Record callbacks are
 * handed to course holders at every bind, while the ad callback is used only when an ad holder is
 * created. The ad row removes itself when its ADView reports it is hidden, which depends on that
 * row being last.
 */
package com.zenvetia.dailystudy.quality.view

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerViewAdapter
import com.zenvetia.calligraphy.base.bean.CommonWrapBean
import com.zenvetia.calligraphy.ui.bbs.advertise.ADView
import com.zenvetia.calligraphy.ui.bbs.bean.NewTrialCourseBean
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.dailystudy.quality.adapter.QualityNewTrailCourseHolder
import com.zenvetia.dailystudy.quality.view.holder.ADHolder
import com.zenvetia.dailystudy.quality.view.holder.AddressHeaderHolder
import com.zenvetia.dailystudy.quality.view.holder.BFHeaderTitleHolder
import com.zenvetia.dailystudy.quality.view.holder.LearnGXVideoHolder
import com.zenvetia.dailystudy.quality.view.holder.NoDataHolder
import router.RouterHelper

class LearnTrialViewAdapter : BaseNoHeadRecyclerViewAdapter<CommonWrapBean>() {
    private var showRecordCB: ((NewTrialCourseBean) -> Unit)? = null
    private var clickRecordCB: ((NewTrialCourseBean) -> Unit)? = null
    private var clickNoDataCB: (() -> Unit)? = null
    private var adCallback: ((ADView) -> Unit)? = null

    /**
     * The row type is returned unchanged, so onCreateViewHolder needs a case for each type in use.
     * Unknown types fall back to a title holder.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = getItem(position)
        when (holder) {
            is BFHeaderTitleHolder -> {
            }

            is NoDataHolder -> {
                holder.binding.moreCourse.setOnClickListener {
                    RouterHelper.getInstance().build("/app/QualityCourseActivity").navigation(it.context)
                    // The Elvis branch runs only when no no-data callback is set, because invoke
                    // returns a non-null Unit. So either the callback or the default tracking
                    // event runs, never both.
                    clickNoDataCB?.invoke() ?: EventTracker.track("click_hotcourse_more", "stydu_page")
                }
            }

            is QualityNewTrailCourseHolder -> {
                // Callbacks are reassigned on every bind, so a recycled holder picks up the
                // current ones.
                holder.setClickRecordCB(clickRecordCB)
                holder.setShowRecordCB(showRecordCB)
                holder.mViewBinding.trialTitle.isVisible = !data.extStatus
                (data.data as? List<NewTrialCourseBean>)?.let { holder.setData(it) }
            }

            is LearnGXVideoHolder -> {
                (data.data as? List<*>)?.let { holder.setData(it) }
            }

            is ADHolder -> {
            }

            is AddressHeaderHolder -> {
                holder.binding.moreCourse.setOnClickListener {
                    RouterHelper.getInstance().build("/app/QualityCourseActivity").navigation(it.context)
                    clickNoDataCB?.invoke() ?: EventTracker.track("click_hotcourse_more", "stydu_page")
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        // view types: 1 title, 2 no data, 3 trial courses, 4 videos, 5 advertisement, 6 address header
        return when (viewType) {
            1 -> BFHeaderTitleHolder.create(parent)
            2 -> NoDataHolder.create(parent)
            3 -> QualityNewTrailCourseHolder(parent)
            4 -> LearnGXVideoHolder.create(parent)
            5 -> {
                val holder = ADHolder.create(parent)
                // The ADView goes to the callback once per created holder, not per bind. If
                // showAdvertise has not set the callback yet, the ADView gets no setup.
                adCallback?.invoke(holder.binding.recAdView)
                holder.binding.recAdView.setActionVisible { isShow, data ->
                    if (!isShow) {
                        // The ad row is taken to be the last item, as LearnCourseTrialView keeps
                        // it, so the last index is removed once the ad reports it is not shown.
                        val index = itemCount - 1
                        removeItem(index)
                        notifyItemRemoved(index)
                    }
                }
                holder
            }

            6 -> AddressHeaderHolder.create(parent)
            else -> BFHeaderTitleHolder.create(parent)
        }
    }

    /**
     * On an empty list this is getOrNull(-1), which returns null.
     */
    fun getLastItem(): CommonWrapBean? {
        val items = itemsView
        return items.getOrNull(itemCount - 1)
    }


    /**
     * Only ad holders created after this call receive the new callback.
     */
    fun setAdCallback(adCallback: ((ADView) -> Unit)?) {
        this.adCallback = adCallback
    }

    fun setClickRecordCB(clickRecordCB: ((NewTrialCourseBean) -> Unit)?) {
        this.clickRecordCB = clickRecordCB
    }

    fun setClickNoDataRecord(click: (() -> Unit)?) {
        this.clickNoDataCB = click
    }

    fun setShowRecordCB(showRecordCB: ((NewTrialCourseBean) -> Unit)?) {
        this.showRecordCB = showRecordCB
    }

}
