/*
 * Builds the course center's section rows for a RecyclerView. QualitySectionHolder lays out a
 * title over a nested vertical list. Its subclasses give a fixed title and put their items into
 * that list, mostly through the generic CardsAdapter. QualityNewTrailCourseHolder instead lists
 * course names in a bound layout and reports each bound and each tapped card through optional
 * callbacks.
 */
package com.zenvetia.dailystudy.quality.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.QualityNewTrailCourseHolderBinding
import com.zenvetia.calligraphy.ui.bbs.bean.NewTrialCourseBean
import com.zenvetia.dailystudy.quality.entity.QAdvanceCourseItemBean
import com.zenvetia.dailystudy.quality.entity.QPublicCourseItemBean
import com.zenvetia.dailystudy.quality.entity.QTrailCourseItemBean

/** A course center section: a title over a list of course cards. */
open class QualitySectionHolder(parent: ViewGroup, title: String) : RecyclerView.ViewHolder(
    LinearLayout(parent.context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(TextView(parent.context).apply {
            text = title
            textSize = 17f
            // Converts 12dp to pixels; at density 2.0 that is 24px, with a 12px bottom.
            val pad = (12 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad / 2)
        })
        addView(RecyclerView(parent.context).apply { layoutManager = LinearLayoutManager(parent.context) })
    }
) {
    // Index 1 relies on the order of the two addView calls: the title first, the list second.
    val list: RecyclerView = (itemView as LinearLayout).getChildAt(1) as RecyclerView
}

/**
 * A single view type: create builds every holder, and bind gets the item at the position.
 */
private class CardsAdapter<T>(
    private val items: List<T>,
    private val create: (ViewGroup) -> RecyclerView.ViewHolder,
    private val bind: (RecyclerView.ViewHolder, T) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = items.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = create(parent)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bind(holder, items[position])
}

class QualityTrailCourseHolder(parent: ViewGroup) : QualitySectionHolder(parent, "体验课") {
    fun bindData(items: List<QTrailCourseItemBean>) {
        // The cast holds because create only ever builds QTrailCourseItemHolder.
        list.adapter = CardsAdapter(items, { QTrailCourseItemHolder(it) }) { h, item -> (h as QTrailCourseItemHolder).bind(item, false) }
    }
}

class QualityPublicCourseHolder(parent: ViewGroup) : QualitySectionHolder(parent, "公开课") {
    fun bindData(items: List<QPublicCourseItemBean>) {
        // A new adapter is set on each bind, which replaces the whole list.
        list.adapter = QPublicCourseAdapter().apply { setItems(items) }
    }
}

class QualityAdvancedCourseHolder(parent: ViewGroup) : QualitySectionHolder(parent, "正式课") {
    fun bindData(items: List<QAdvanceCourseItemBean>) {
        list.adapter = CardsAdapter(items, { QAdvanceCourseItemHolder(it) }) { h, item -> (h as QAdvanceCourseItemHolder).bind(item) }
    }
}

/** A section the list does not know: shows nothing. */
class DefaultHolder(parent: ViewGroup) : RecyclerView.ViewHolder(View(parent.context))

/** The new trial courses: their names; a shown card and a clicked card are reported. */
class QualityNewTrailCourseHolder(
    parent: ViewGroup,
    val mViewBinding: QualityNewTrailCourseHolderBinding =
        QualityNewTrailCourseHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) : RecyclerView.ViewHolder(mViewBinding.root) {
    /**
     * A null callback means that kind of event is not reported.
     */
    private var clickRecordCB: ((NewTrialCourseBean) -> Unit)? = null
    private var showRecordCB: ((NewTrialCourseBean) -> Unit)? = null

    init {
        // The layout manager is set once here; setData only swaps the adapter.
        mViewBinding.recyclerView.layoutManager = LinearLayoutManager(parent.context)
    }

    fun setClickRecordCB(cb: ((NewTrialCourseBean) -> Unit)?) { clickRecordCB = cb }
    fun setShowRecordCB(cb: ((NewTrialCourseBean) -> Unit)?) { showRecordCB = cb }
    /**
     * This sets the same field as setClickRecordCB, so whichever of the two is called last wins.
     */
    fun setOnItemClick(cb: (NewTrialCourseBean) -> Unit) { clickRecordCB = cb }

    fun bindData(items: List<NewTrialCourseBean>) = setData(items)

    fun setData(items: List<NewTrialCourseBean>) {
        mViewBinding.recyclerView.adapter = CardsAdapter(items, { p ->
            object : RecyclerView.ViewHolder(TextView(p.context).apply {
                val pad = (12 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad, pad, pad)
            }) {}
        }) { h, item ->
            (h.itemView as TextView).text = item.courseName
            // The callback is read at tap time, so one set after binding still applies.
            h.itemView.setOnClickListener { clickRecordCB?.invoke(item) }
            // This fires on each bind, so a card rebound while scrolling is reported again.
            showRecordCB?.invoke(item)
        }
    }
}
