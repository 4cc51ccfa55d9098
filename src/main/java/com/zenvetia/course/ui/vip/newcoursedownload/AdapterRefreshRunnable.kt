/*
 * Runs on the UI thread for each timer tick and redraws every row of the fragment's list.
 */
package com.zenvetia.course.ui.vip.newcoursedownload

internal class AdapterRefreshRunnable(private val fragment: DownloadCourseFragment) : Runnable {
    override fun run() {
        DownloadCourseFragment.getAdapterOf(fragment).notifyDataSetChanged()
    }

}
