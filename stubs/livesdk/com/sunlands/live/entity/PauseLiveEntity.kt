// Stand-in for the live-class SDK's entity PauseLiveEntity: the room's stream is paused.
package com.sunlands.live.entity

data class PauseLiveEntity(var desc: String? = null)
