package com.zenvetia.calligraphy.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Showing and hiding the soft keyboard. */
object KeyboardUtils {

    private fun imm(context: Context) = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    @JvmStatic
    fun hideSoftInput(view: View?) {
        view ?: return
        imm(view.context).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Hides the keyboard of [view], or of the activity's focused view. */
    @JvmStatic
    fun hideSoftInput(activity: Activity, view: View?) {
        val target = view ?: activity.currentFocus ?: return
        imm(activity).hideSoftInputFromWindow(target.windowToken, 0)
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity, view: View?) = hideSoftInput(activity, view)

    /** Focuses [view] and opens the keyboard for it. */
    @JvmStatic
    fun showSoftInput(view: View?) {
        view ?: return
        view.requestFocus()
        imm(view.context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
