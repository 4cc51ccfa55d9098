/*
 * Waits for the activity's duration, then seeks from the stored progress using that duration.
 */
package com.zenvetia.bf.activity

private class ReportDurationCoroutine(private val activity: BFFragmentVideoLandActivity, private val progress: Double) {
    suspend operator fun invoke() {
        val duration = activity.waitDurationOf()
        val videoDuration = activity.control.getDuration()
        // message is built but not logged
        StringBuilder().append("duration ").append(videoDuration)
        // Seeks with the awaited duration rather than the control's value.
        activity.seekProgressFrom(progress, duration)
    }
}
