// Stand-in for the live-class SDK's entity LoginReplyEntity: the answer to a room login: the room, its state and streams.
package com.sunlands.live.entity

data class LoginReplyEntity(
    var desc: String? = null,
    var roomInfo: RoomInfo? = null
) {
    /** status: 1 not started, 2 live, 3 paused, 4 ended, 5 closed; roomMode 3 plays HLS, others FLV. */
    data class RoomInfo(
        var name: String? = null,
        var status: Int? = null,
        var roomMode: Int? = null,
        var hlsPullUrl: String? = null,
        var flvPullUrl: String? = null,
        var vods: Vods? = null
    )

    /** The VOD file of a replay. */
    data class Vods(
        var appId: Long? = null,
        var fileId: String? = null,
        var psign: String? = null
    )
}
