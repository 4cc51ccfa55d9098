/*
 * Shows CommonLoadingDialog with a message over an activity, with at most one at a time under a
 * fixed tag.
 */
package com.zenvetia.calligraphy

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.zenvetia.calligraphy.base.CommonLoadingDialog

/** Shows the loading dialog with a message over an activity. */
object ProgressDialogHelper {
    private const val TAG = "ProgressDialogHelper"

    @JvmStatic
    fun show(message: String?, activity: FragmentActivity, cancelable: Boolean) {
        // Skipped while the activity is finishing or has saved its state, because showing then
        // would throw.
        if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) return
        (activity.supportFragmentManager.findFragmentByTag(TAG) as? DialogFragment)?.dismissAllowingStateLoss()
        CommonLoadingDialog.newInstance(extraData = message, cancelable = cancelable).show(activity.supportFragmentManager, TAG)
    }
}
