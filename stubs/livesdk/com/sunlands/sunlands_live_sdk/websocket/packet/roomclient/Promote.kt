// Stand-in for the live-class SDK's Promote: one promotion a live room pushes.
package com.sunlands.sunlands_live_sdk.websocket.packet.roomclient

data class Promote(
    var id: String? = null,
    var content: String? = null
)
