/*
 * Waits for the activity's duration and passes it to the view model, but only when the video list
 * holds items.
 */
package com.zenvetia.bf.activity

private class SdkInitDurationCoroutine(private val activity: BFFragmentVideoLandActivity) {
    suspend operator fun invoke() {
        val duration = activity.waitDurationOf()
        if (!activity.viewModel.videoList.value.isNullOrEmpty()) {
            // video list not empty
            activity.viewModel.updateDuration(duration)
        }
    }
}
