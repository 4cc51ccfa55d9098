package com.zenvetia.calligraphy.ui.bbs.sound

import android.media.MediaPlayer

/**
 * The one player of voice clips (homework recordings, voice comments): starting a clip stops the
 * one playing. [listener] hears when the clip being played changes state.
 */
class AudioPlayerHolder private constructor() {
    private var player: MediaPlayer? = null
    var currentSource: String? = null
        private set
    var listener: ((source: String?, playing: Boolean) -> Unit)? = null

    fun play(source: String) {
        stop()
        currentSource = source
        player = MediaPlayer().apply {
            setOnCompletionListener { this@AudioPlayerHolder.stop() }
            runCatching {
                setDataSource(source)
                prepare()
                start()
            }.onFailure { release(); this@AudioPlayerHolder.stop(); return }
        }
        listener?.invoke(source, true)
    }

    fun isPlaying() = runCatching { player?.isPlaying == true }.getOrDefault(false)

    fun pause() {
        runCatching { player?.pause() }
        listener?.invoke(currentSource, false)
    }

    fun stop() {
        player?.let { runCatching { it.stop() }; it.release() }
        player = null
        val source = currentSource
        currentSource = null
        listener?.invoke(source, false)
    }

    companion object {
        private val instance = AudioPlayerHolder()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** The player of the voice clips under posts; the same one as [AudioPlayerHolder]. */
object SoundPlayer {
    @JvmStatic
    fun getInstance() = AudioPlayerHolder.getInstance()
}
