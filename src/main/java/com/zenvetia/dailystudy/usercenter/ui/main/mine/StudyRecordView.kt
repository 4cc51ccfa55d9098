/*
 * A horizontal row of three equal-width text cells showing days, minutes and courses studied. It
 * starts by showing an all-zero StudyRecordBean. refresh fetches the record through the view's
 * lifecycle owner and replaces the figures only on success; otherwise the figures already shown
 * stay.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.zenvetia.appttstudy.R
import com.zenvetia.core.IKeepEntity
import kotlinx.coroutines.launch
import network.ApiServiceFactory

/** The user's study record on the MINE tab: days studied, minutes studied and courses finished. */
class StudyRecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * The order is fixed: index 0 is days, 1 is minutes and 2 is courses, as show writes them.
     */
    private val cells = List(3) {
        TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 13f
            setTextColor(ContextCompat.getColor(context, R.color.color_value_333333))
        }
    }

    init {
        orientation = HORIZONTAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        // 12dp converted to pixels; at density 3.0 this is 36px, top and bottom.
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(0, pad, 0, pad)
        // Width 0 with weight 1 gives each cell a third of the row.
        cells.forEach { addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) }
        // Zeros are shown before any load, so the cells are never blank.
        show(StudyRecordBean())
    }

    /** Loads the record again for [page] (the page showing it, e.g. "mypage"). */
    fun refresh(page: String) {
        // Before the view is attached, no owner is found and refresh does nothing, so call it
        // after attachment.
        val owner = findViewTreeLifecycleOwner() ?: return
        owner.lifecycleScope.launch {
            val result = runCatching {
                ApiServiceFactory.create(NotificationApi::class.java)
                    .getStudyRecord(JsonObject().apply { addProperty("page", page) })
            }.getOrNull()
            result?.takeIf { it.isSuccess }?.value?.let { show(it) }
        }
    }

    private fun show(record: StudyRecordBean) {
        cells[0].text = context.getString(R.string.mine_study_days, record.studyDays)
        cells[1].text = context.getString(R.string.mine_study_minutes, record.studyMinutes)
        cells[2].text = context.getString(R.string.mine_study_courses, record.courseNum)
    }
}

/**
 * Its defaults are all zero, which is what the view shows at first.
 */
class StudyRecordBean(
    var studyDays: Int = 0,
    var studyMinutes: Int = 0,
    var courseNum: Int = 0
) : IKeepEntity
