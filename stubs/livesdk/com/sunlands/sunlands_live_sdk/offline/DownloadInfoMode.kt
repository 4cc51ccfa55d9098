// Stand-in for the live-class SDK's DownloadInfoMode: the state of one offline download.
package com.sunlands.sunlands_live_sdk.offline

class DownloadInfoMode(val id: String, val url: String, val path: String) {
    /** One of the STATE_ values. */
    @Volatile var state = STATE_NONE
        internal set
    /** Bytes written. */
    @Volatile var finish = 0L
        internal set
    /** Total bytes, 0 while unknown. */
    @Volatile var totalSize = 0L
        internal set
    /** Seconds. */
    var duration = 0L
        internal set

    @Volatile internal var cancelled = false
    @Volatile internal var deleted = false

    companion object {
        const val STATE_NONE = 0
        const val STATE_WAITING = 1
        const val STATE_DOWNLOADING = 4
        const val STATE_PAUSED = 8
        const val STATE_ERROR = 16
        const val STATE_FINISHED = 32
    }
}
