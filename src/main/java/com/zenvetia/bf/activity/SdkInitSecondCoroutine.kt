/*
 * Suspending action that reports an evaluation with value "2" for the activity.
 */
package com.zenvetia.bf.activity

private class SdkInitSecondCoroutine(private val activity: BFFragmentVideoLandActivity) {
    suspend operator fun invoke() {
        activity.reportEvaluate("2")
    }
}
