// Stand-in for the live-class SDK's entity PublicChatEntity: a message said to the whole room.
package com.sunlands.live.entity

class PublicChatEntity : ChatMessageEntity()
