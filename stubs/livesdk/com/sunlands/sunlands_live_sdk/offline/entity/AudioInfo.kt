// Stand-in for the live-class SDK's AudioInfo: where a room's audio can be fetched, and its length (s).
package com.sunlands.sunlands_live_sdk.offline.entity

class AudioInfo(val url: String?, val duration: Long)
