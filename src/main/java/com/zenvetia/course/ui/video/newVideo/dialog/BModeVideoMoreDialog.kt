/*
 * Extends VideoMoreDialog so that taps on courseTestLayout go to the speed-change listener's
 * onActionClick. It also offers a factory that packs seven settings into the fragment arguments.
 */
package com.zenvetia.course.ui.video.newVideo.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf

class BModeVideoMoreDialog : VideoMoreDialog() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // courseTestLayout is read only after the parent's onCreateView has run. A null layout
        // gets no listener, and any listener set on it earlier is replaced.
        courseTestLayout?.setOnClickListener { getSpeedChangeListener()?.onActionClick() }

        return view
    }

    companion object {
        fun newInstance(
            teachUnitId: Long,
            isPoint: Boolean,
            isMissedPoint: Boolean,
            isSplitFragment: Boolean,
            outQuizzesGroupId: String?,
            isVideoSucceedOpen: Boolean,
            speedNum: Int
        ) = BModeVideoMoreDialog().apply {
            // This class reads none of these keys itself, and speedNum is stored as an Int.
            arguments = bundleOf(
                "teachUnitId" to teachUnitId,
                "isPoint" to isPoint,
                "isMissedPoint" to isMissedPoint,
                "isSplitFragment" to isSplitFragment,
                "outQuizzesGroupId" to outQuizzesGroupId,
                "isVideoSucceedOpen" to isVideoSucceedOpen,
                "speedNum" to speedNum
            )
        }
    }
}
