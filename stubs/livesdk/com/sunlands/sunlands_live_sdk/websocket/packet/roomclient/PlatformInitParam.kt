// Stand-in for the live-class SDK's PlatformInitParam: what the app's server hands over for one room's offline files.
package com.sunlands.sunlands_live_sdk.websocket.packet.roomclient

/** [liveRoomId] keys the download; [duration] is in seconds. */
class PlatformInitParam(
    var liveRoomId: String? = null,
    var videoUrl: String? = null,
    var audioUrl: String? = null,
    var duration: Long = 0
)
