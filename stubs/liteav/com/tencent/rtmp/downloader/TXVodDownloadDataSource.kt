// Stand-in for the LiteAV player SDK's TXVodDownloadDataSource: which VOD file to download.
package com.tencent.rtmp.downloader

class TXVodDownloadDataSource(
    val appId: Int,
    val fileId: String?,
    val quality: Int,
    val pSign: String?,
    val userName: String?
)
