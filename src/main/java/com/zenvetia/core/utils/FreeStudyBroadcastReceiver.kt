/*
 * Turns two broadcast actions into calls on whichever listener interface the given object
 * implements. Download status JSON is parsed into a bean; the other action carries an integer id.
 */
package com.zenvetia.core.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.zenvetia.calligraphy.base.bean.VideoDownloadStatusBean

/**
 * The learn lists' receiver of the video broadcasts: a download's status
 * ("com.freestudy.app.ACTION_VIDEO_DOWN_STATUS", its JSON in "bundleData") and a live that started
 * ("com.freestudy.app.ACTION_VIDEO_CHANGE_STATUS", the video id in "bundleData").
 */
class FreeStudyBroadcastReceiver(private val listener: Any) : BroadcastReceiver() {

    /**
     * The listener is typed Any and checked against these interfaces in order, so an object
     * implementing several of them receives only the first match.
     */
    interface OnStatusChangedListener { fun onStatusChanged(bundle: VideoDownloadStatusBean?) }
    interface DownloadStatusListener { fun onDownloadStatus(bean: VideoDownloadStatusBean?) }
    interface OnVideoDownloadStatusListener { fun onVideoDownloadStatus(bean: VideoDownloadStatusBean?) }
    interface PlayChangeListener { fun onPlayChanged(integer: Int?) }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Unknown actions and a null intent are ignored. A non-integer id is delivered as null.
        when (intent?.action) {
            "com.freestudy.app.ACTION_VIDEO_DOWN_STATUS" -> {
                val bean = intent.getStringExtra("bundleData")?.let {
                    // Missing or unparseable JSON still reaches the listener, as a null bean.
                    try { Gson().fromJson(it, VideoDownloadStatusBean::class.java) } catch (e: Exception) { null }
                }
                when (listener) {
                    is OnStatusChangedListener -> listener.onStatusChanged(bean)
                    is DownloadStatusListener -> listener.onDownloadStatus(bean)
                    is OnVideoDownloadStatusListener -> listener.onVideoDownloadStatus(bean)
                }
            }
            "com.freestudy.app.ACTION_VIDEO_CHANGE_STATUS" ->
                (listener as? PlayChangeListener)?.onPlayChanged(intent.extras?.get("bundleData") as? Int)
        }
    }
}
