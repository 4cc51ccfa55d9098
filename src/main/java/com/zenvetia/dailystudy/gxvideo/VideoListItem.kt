/*
 * Accessors a video card reads: preview, label, hot and watch counts, title, viewer avatars.
 */
package com.zenvetia.dailystudy.gxvideo

/** What a video card shows. */
interface VideoListItem {
    fun videoPreview(): String?
    fun videoLabel(): String?
    fun hotNum(): Int?
    fun watchNum(): Int?
    fun videoTitle(): String?
    fun watchAvatarList(): List<String>
}
