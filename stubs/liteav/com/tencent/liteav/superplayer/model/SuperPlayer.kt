// Stand-in for the LiteAV SuperPlayer kit's SuperPlayer: the player behind SuperPlayerView.
package com.tencent.liteav.superplayer.model

interface SuperPlayer {
    fun setRate(rate: Float)
}
