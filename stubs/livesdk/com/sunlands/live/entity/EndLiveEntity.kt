// Stand-in for the live-class SDK's entity EndLiveEntity: the room's stream has ended.
package com.sunlands.live.entity

data class EndLiveEntity(var desc: String? = null)
