// Stand-in for the live-class SDK's entity ChatMessageEntity: one chat message of a live room.
package com.sunlands.live.entity

open class ChatMessageEntity {
    var nickname: String? = null
    var msg: String? = null

    override fun toString() = "$nickname: $msg"
}
