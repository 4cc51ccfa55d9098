// Stand-in for the live-class SDK's entity DanmuItemEntity: a replay's chat message and when (ms into the video) it was said.
package com.sunlands.live.entity

class DanmuItemEntity : ChatMessageEntity() {
    var start: Long? = null
}
