// Stand-in for the LiteAV SuperPlayer kit's SuperPlayerErrorCode: the errors the stand-in player reports.
package com.tencent.liteav.superplayer

enum class SuperPlayerErrorCode(val code: Int, val description: String) {
    PLAY_ERR_NET_DISCONNECT(-2301, "网络断开，播放失败"),
    PLAY_ERR_FILE_NOT_FOUND(-2303, "播放的文件不存在");

    /** The description of the error with [code], or this one's when the code is unknown. */
    fun getDesc(code: Int): String = values().firstOrNull { it.code == code }?.description ?: description
}
