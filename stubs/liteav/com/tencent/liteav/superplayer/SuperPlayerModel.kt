// Stand-in for the LiteAV SuperPlayer kit's SuperPlayerModel: what to play (a URL, or a VOD file by appId and videoId).
package com.tencent.liteav.superplayer

class SuperPlayerModel {
    var appId = 0
    var url: String? = null
    var videoId: SuperPlayerVideoId? = null
    var title: String? = null
}
