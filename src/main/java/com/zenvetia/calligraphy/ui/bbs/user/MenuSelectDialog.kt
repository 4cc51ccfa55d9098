/*
 * Builds the sheet in code: one 50 dp row for each entry of menus, then a last cancel row.
 * newInstance sets menus and callback, and onCreateView reads them to build the rows, so both must
 * be set before the sheet is shown.
 */
package com.zenvetia.calligraphy.ui.bbs.user

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bottom sheet of text entries; a tap hands the dialog, the entry and its text to [callback]. */
class MenuSelectDialog : BottomSheetDialogFragment() {
    private var menus: List<String> = emptyList()
    private var callback: ((MenuSelectDialog, TextView, String) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        // 50 dp in pixels, e.g. 150 px at density 3.
        val height = (50 * resources.displayMetrics.density).toInt()
        (menus + "取消").forEach { menu ->
            root.addView(TextView(requireContext()).apply {
                text = menu
                gravity = Gravity.CENTER
                textSize = 15f
                setTextColor(Color.parseColor("#333333"))
                // With a callback set, tapping an entry leaves dismissing to the callback, which
                // receives the dialog for that purpose. Without a callback, or on the cancel row,
                // the sheet just dismisses. An entry whose text equals the cancel label still
                // counts as an entry, because the check is membership in menus.
                setOnClickListener { if (menu in menus) callback?.invoke(this@MenuSelectDialog, this, menu) ?: dismiss() else dismiss() }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
        }
        return root
    }

    companion object {
        fun newInstance(menus: List<String>, callback: (MenuSelectDialog, TextView, String) -> Unit) = MenuSelectDialog().also {
            it.menus = menus
            it.callback = callback
        }
    }
}
