/*
 * Suspending action that reports evaluation "1" to the activity, like the first variant.
 */
package com.zenvetia.bf.activity

private class EvaluateDialogSecondCoroutine(private val activity: BFFragmentVideoLandActivity) {
    suspend operator fun invoke() {
        activity.reportEvaluate("1")
    }
}
