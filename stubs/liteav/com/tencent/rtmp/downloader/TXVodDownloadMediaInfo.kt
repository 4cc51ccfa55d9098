// Stand-in for the LiteAV player SDK's TXVodDownloadMediaInfo: the state of one download.
package com.tencent.rtmp.downloader

class TXVodDownloadMediaInfo internal constructor(val dataSource: TXVodDownloadDataSource) {
    /** Local file the media is written to; set once the media URL is known. */
    var playPath: String? = null
        internal set
    /** Total bytes, or -1 while unknown. */
    var size: Long = -1
        internal set
    var downloadSize: Long = 0
        internal set
    /** Duration in ms as the play info gives it, 0 when unknown. */
    var duration: Int = 0
        internal set
    /** 0..1 */
    var progress: Float = 0f
        internal set

    @Volatile internal var running = false
    @Volatile internal var stopped = false
    @Volatile internal var deleted = false
}
