package com.zenvetia.bf.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.DialogFragment
import com.zenvetia.appttstudy.R

/** A room dialog that fits the orientation: at the bottom in portrait, at the right in landscape. */
open class HVBaseDialog : DialogFragment() {

    fun isLandscape() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, if (isLandscape()) R.style.videoDialogLandscapeTheme else R.style.videoDialogPortraitTheme)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(if (isLandscape()) Gravity.END else Gravity.BOTTOM)
    }
}
