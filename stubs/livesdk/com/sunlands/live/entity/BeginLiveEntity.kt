// Stand-in for the live-class SDK's entity BeginLiveEntity: the room's stream has begun, with its pull URLs.
package com.sunlands.live.entity

data class BeginLiveEntity(
    var hlsPullUrl: String? = null,
    var flvPullUrl: String? = null
)
