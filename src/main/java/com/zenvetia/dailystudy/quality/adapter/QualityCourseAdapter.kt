/*
 * Builds the course center list as one section per entry in courseEntity.tabs. Each tab's viewType
 * chooses the section holder, but every holder of a kind gets its whole list from the entity, not
 * from the tab. setCourseEntity replaces all data and redraws. Taps in the new-trial section go to
 * one shared handler that logs an event.
 */
package com.zenvetia.dailystudy.quality.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.ui.bbs.bean.NewTrialCourseBean
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.dailystudy.quality.entity.AllQualityCourseEntity

class QualityCourseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Until setCourseEntity is called, counts come from a default-constructed entity.
     */
    private var courseEntity = AllQualityCourseEntity()

    override fun getItemCount(): Int {
        // Null tabs give an empty list.
        return courseEntity.tabs?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // An out-of-range position or a null tab falls back to 3, which has no matching holder and
        // so becomes DefaultHolder.
        return if (position in 0..<itemCount) {
            courseEntity.tabs?.get(position)?.viewType() ?: 3
        } else {
            3
        }
    }

    fun setCourseEntity(value: AllQualityCourseEntity) {
        courseEntity = value
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 3, and any type not listed here, falls through to DefaultHolder.
        return when (viewType) {
            0 -> QualityTrailCourseHolder(parent)
            1 -> QualityPublicCourseHolder(parent)
            2 -> QualityAdvancedCourseHolder(parent)
            4 -> QualityNewTrailCourseHolder(parent)
            else -> DefaultHolder(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // DefaultHolder has no branch here, so nothing is bound to it.
        when (holder) {
            is QualityTrailCourseHolder -> {
                // Null lists become empty, so holders always receive a list.
                holder.bindData(courseEntity.baseExperienceCourseInfoList ?: arrayListOf())
            }

            is QualityNewTrailCourseHolder -> {
                holder.bindData(courseEntity.newTrialCourseList ?: listOf())
                // The same singleton handler is given again on every bind.
                holder.setOnItemClick(TrialCourseClickHandler)
            }

            is QualityPublicCourseHolder -> {
                holder.bindData(courseEntity.basePublicCourseInfoList ?: arrayListOf())
            }

            is QualityAdvancedCourseHolder -> {
                holder.bindData(courseEntity.baseAdvancedCourseInfoList ?: arrayListOf())
            }
        }
    }

    /**
     * A single shared instance that only logs; it does not navigate.
     */
    private object TrialCourseClickHandler : Function1<NewTrialCourseBean, Unit> {

        override fun invoke(p1: NewTrialCourseBean) {
            logClick(p1)
        }

        private fun logClick(newTrialCourseBean: NewTrialCourseBean) {
            // The event carries only the event and page names, with no course fields.
            EventTracker.track("click_BFcourse_card", "course_center_page")
        }
    }
}
