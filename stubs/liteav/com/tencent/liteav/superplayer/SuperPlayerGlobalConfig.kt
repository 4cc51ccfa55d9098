// Stand-in for the LiteAV SuperPlayer kit's SuperPlayerGlobalConfig: player-wide settings.
package com.tencent.liteav.superplayer

class SuperPlayerGlobalConfig private constructor() {
    var enableFloatWindow = true

    companion object {
        private val sInstance = SuperPlayerGlobalConfig()

        @JvmStatic
        fun getInstance(): SuperPlayerGlobalConfig = sInstance
    }
}
