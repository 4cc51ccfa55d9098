package com.zenvetia.calligraphy.ui.bbs.sound

/** A recorded voice clip: the file at [path], [duration] seconds long. */
data class SoundRecord(val path: String, val duration: Int)
