/*
 * Base dialog for video screens that appears as a bottom sheet in portrait and as a full-height
 * side panel in landscape. isPortrait is set from the current orientation in onCreate and again on
 * each configuration change, and updateTheme turns it into one of two styles. applyWindowStyle,
 * run from onActivityCreated, then sizes and places the window. Subclasses get a speed-change
 * listener slot and a close action on a shared title view.
 */
package com.zenvetia.course.ui.video.newVideo.dialog

import android.app.Dialog
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.util.DensityUtils
import ja.R

/**
 * 视频播放相关的对话框的基类
 * 根据当前屏幕方向自适应样式
 */
open class VideoBaseDialog : DialogFragment() {

    protected var isPortrait: Boolean = true
        private set
    /**
     * May be null, and subclasses reach it only through getSpeedChangeListener.
     */
    private var listener: SpeedChangeListener? = null

    open fun setSpeedChangeListener(listener: SpeedChangeListener?) {
        this.listener = listener
    }

    protected fun getSpeedChangeListener(): SpeedChangeListener? = listener

    /**
     * Portrait gives a full-width, content-height window at the bottom; landscape gives a
     * full-height window 375 dp wide at the end edge with a colour background. The landscape
     * branch needs an attached fragment, because context is forced with !!.
     */
    fun applyWindowStyle(dialog: Dialog) {
        dialog.window?.apply {
            val params = attributes
            if (isPortrait) {
                setGravity(Gravity.BOTTOM)
                setBackgroundDrawableResource(R.drawable.white_4_up)
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                setGravity(Gravity.END)
                setBackgroundDrawable(
                    ColorDrawable(
                        ContextCompat.getColor(
                            this@VideoBaseDialog.context!!,
                            R.color.color_value_b3000000
                        )
                    )
                )
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                params.width = DensityUtils.dpToPx(this@VideoBaseDialog.context, 375f).toInt()
            }
            attributes = params
        }
    }

    fun updateTheme() {
        setStyle(
            STYLE_NORMAL,
            if (isPortrait) R.style.videoDialogPortraitTheme
            else R.style.videoDialogLandscapeTheme
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.let { applyWindowStyle(it) }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // On rotation only isPortrait and the style change here; this class does not call
        // applyWindowStyle again.
        isPortrait = Configuration.ORIENTATION_PORTRAIT == newConfig.orientation
        updateTheme()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isPortrait = Configuration.ORIENTATION_PORTRAIT == resources.configuration.orientation
        updateTheme()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every layout used with this class must contain a ViewDialogCommonTitle with the id
        // common_title, whose close action dismisses while allowing state loss.
        view.findViewById<ViewDialogCommonTitle>(base.res.R.id.common_title).apply {
            setCloseListener { dismissAllowingStateLoss() }
        }
    }
}
