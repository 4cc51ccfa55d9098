package com.zenvetia.player

import android.content.Context
import android.os.Bundle
import android.view.View
import com.tencent.liteav.superplayer.model.SuperPlayerImpl

enum class PlayerStatus { BEGIN, PAUSED, RESUMED, END, ERROR }

/** What a player reports: progress events (EVT_PLAY_* keys) and status changes. */
interface PlayerCallback {
    fun onEvent(bundle: Bundle)
    fun onStatusChanged(status: PlayerStatus)
}

interface VideoPlayer {
    val isPlaying: Boolean
    fun setView(view: View)
    fun setRenderMode(mode: Int)
    fun setCallback(callback: PlayerCallback)
    fun startPlay()
    fun pause()
    fun resume()
    /** Seeks to [seconds] from the start. */
    fun seekTo(seconds: Int)
    fun release()
    fun getVideoWidth(): Int
    fun getVideoHeight(): Int
    /** Where playback is and how long the media runs (0 while unknown), in milliseconds. */
    fun position(): Long
    fun duration(): Long
    fun setRate(rate: Float)
}

/**
 * The app's video player on the LiteAV player's clock (the SDK stand-in): it keeps position and state and
 * reports progress each second, but decodes and renders nothing. [durationMs] is the media's length when the
 * caller knows it (0: unknown, e.g. a live stream).
 */
class TxVideoPlayer(context: Context, private val url: String?, private val durationMs: Long = 0) : VideoPlayer {
    private var view: View? = null
    private var callback: PlayerCallback? = null
    private var renderMode = 0
    private val clock = SuperPlayerImpl({ position, duration -> report(position, duration) }, {
        callback?.onStatusChanged(PlayerStatus.END)
    })

    override val isPlaying get() = clock.state == SuperPlayerImpl.State.PLAYING

    override fun setView(view: View) {
        this.view = view
    }

    override fun setRenderMode(mode: Int) {
        renderMode = mode
    }

    override fun setCallback(callback: PlayerCallback) {
        this.callback = callback
    }

    override fun startPlay() {
        if (url.isNullOrBlank()) {
            callback?.onStatusChanged(PlayerStatus.ERROR)
            return
        }
        clock.play(url, durationMs)
        callback?.onStatusChanged(PlayerStatus.BEGIN)
    }

    override fun pause() {
        if (!isPlaying) return
        clock.pause()
        callback?.onStatusChanged(PlayerStatus.PAUSED)
    }

    override fun resume() {
        if (clock.state != SuperPlayerImpl.State.PAUSED) return
        clock.resume()
        callback?.onStatusChanged(PlayerStatus.RESUMED)
    }

    override fun seekTo(seconds: Int) {
        clock.seek(seconds * 1000L)
        report(clock.position, clock.duration)
    }

    override fun release() {
        clock.stop()
        callback = null
        view = null
    }

    override fun getVideoWidth() = view?.width ?: 0

    override fun getVideoHeight() = view?.height ?: 0

    override fun position() = clock.position

    override fun duration() = if (durationMs > 0) durationMs else 0

    override fun setRate(rate: Float) = clock.setRate(rate)

    private fun report(position: Long, duration: Long) {
        callback?.onEvent(Bundle().apply {
            putInt("EVT_PLAY_PROGRESS", (position / 1000).toInt())
            putInt("EVT_PLAY_DURATION", (duration / 1000).toInt())
            putInt("EVT_PLAY_PROGRESS_MS", position.toInt())
            putInt("EVT_PLAY_DURATION_MS", duration.toInt())
        })
    }
}
