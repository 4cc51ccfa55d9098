// Stand-in for the live-class SDK's AudioCallback: the answer to OfflineManager.getAudioInfo.
package com.sunlands.sunlands_live_sdk.offline.listener

import com.sunlands.sunlands_live_sdk.offline.entity.AudioInfo

interface AudioCallback {
    fun onAudioCallback(audioInfo: AudioInfo)
    fun onAudioCallbackFailed(errorMsg: String)
}
