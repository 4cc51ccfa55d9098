// Stand-in for the LiteAV SuperPlayer kit's SuperPlayerVideoId: a VOD file id and its play signature.
package com.tencent.liteav.superplayer

class SuperPlayerVideoId {
    var fileId: String? = null
    var pSign: String? = null
}
