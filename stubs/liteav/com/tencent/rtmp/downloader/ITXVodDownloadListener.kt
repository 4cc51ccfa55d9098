// Stand-in for the LiteAV player SDK's ITXVodDownloadListener: download events, called on the main thread.
package com.tencent.rtmp.downloader

interface ITXVodDownloadListener {
    fun onDownloadStart(downloadMediaInfo: TXVodDownloadMediaInfo)
    fun onDownloadProgress(downloadMediaInfo: TXVodDownloadMediaInfo)
    fun onDownloadStop(downloadMediaInfo: TXVodDownloadMediaInfo)
    fun onDownloadFinish(downloadMediaInfo: TXVodDownloadMediaInfo)
    fun onDownloadError(downloadMediaInfo: TXVodDownloadMediaInfo, i: Int, s: String)
    fun hlsKeyVerify(downloadMediaInfo: TXVodDownloadMediaInfo, s: String, bytes: ByteArray): Int
}
