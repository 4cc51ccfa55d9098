/*
 * Suspending action that reports an evaluation with value "1" for the activity.
 */
package com.zenvetia.bf.activity

private class EvaluateDialogFirstCoroutine(private val activity: BFFragmentVideoLandActivity) {
    suspend operator fun invoke() {
        activity.reportEvaluate("1")
    }
}
