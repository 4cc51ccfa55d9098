/*
 * Bottom sheet dialog fragment that applies the app's bottom sheet theme to every subclass when it
 * is created.
 */
package com.zenvetia.calligraphy.base

import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenvetia.appttstudy.R

open class BaseBottomDialog : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so the theme takes effect.
        setStyle(STYLE_NORMAL, R.style.BottomSheetFragmentTheme)
    }

}
