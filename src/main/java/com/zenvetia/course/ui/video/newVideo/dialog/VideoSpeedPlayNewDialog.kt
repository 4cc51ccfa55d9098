/*
 * Lists the SPEEDS labels as rows and marks the row at the passed index as selected. A tap reports
 * that row's index to the listener from getSpeedChangeListener and closes the menu. The index is a
 * position in SPEEDS, so the listener's mapping must follow the same order.
 */
package com.zenvetia.course.ui.video.newVideo.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.zenvetia.appttstudy.R

/** The play speed menu: 1.0X, 1.25X, 1.5X, 2.0X; the chosen index goes to the speed listener. */
class VideoSpeedPlayNewDialog : VideoBaseDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.video_speed_dialog, container, false)
        val list = view.findViewById<LinearLayout>(R.id.ll_speed_list)
        // With no arguments the index is 0, the 1.0X row; an index outside 0..3 selects no row.
        val current = arguments?.getInt("speedIndex") ?: 0
        SPEEDS.forEachIndexed { index, label ->
            list.addView(TextView(requireContext()).apply {
                text = label
                isSelected = index == current
                textSize = 16f
                val pad = (12 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad, pad, pad)
                setOnClickListener {
                    // With no listener the tap only closes the menu.
                    getSpeedChangeListener()?.onSpeedChanged(index)
                    dismissAllowingStateLoss()
                }
            })
        }
        return view
    }

    companion object {
        val SPEEDS = listOf("1.0X", "1.25X", "1.5X", "2.0X")

        fun newInstance(speedIndex: Int) = VideoSpeedPlayNewDialog().apply { arguments = bundleOf("speedIndex" to speedIndex) }
    }
}
