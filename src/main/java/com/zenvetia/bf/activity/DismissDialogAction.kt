/*
 * Action that dismisses the activity's login tips dialog, tolerating state loss.
 */
package com.zenvetia.bf.activity

private class DismissDialogAction(private val activity: BFFragmentVideoLandActivity) : () -> Unit {
    override fun invoke() {
        activity.loginTipsDialog.dismissAllowingStateLoss()
    }
}
