/*
 * Action that shows a progress dialog on the activity, then dismisses its login tips dialog.
 */
package com.zenvetia.bf.activity

import com.zenvetia.calligraphy.ProgressDialogHelper

private class DismissAndShowCoroutine(private val activity: BFFragmentVideoLandActivity) : () -> Unit {
    override fun invoke() {
        ProgressDialogHelper.show("", activity, true)
        activity.loginTipsDialog.dismissAllowingStateLoss()
    }
}
