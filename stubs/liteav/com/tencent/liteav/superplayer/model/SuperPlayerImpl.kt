// Stand-in for the LiteAV SuperPlayer kit's SuperPlayerImpl: keeps play state and a clock; decodes and renders nothing.
package com.tencent.liteav.superplayer.model

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/** Position advances with the clock times the rate while playing; [onProgress] gets it each second. */
class SuperPlayerImpl(
    private val onProgress: (positionMs: Long, durationMs: Long) -> Unit,
    private val onEnd: () -> Unit
) : SuperPlayer {
    enum class State { IDLE, PLAYING, PAUSED, END }

    var state = State.IDLE
        private set
    var url: String? = null
        private set
    private var knownDuration = 0L
    private var basePosition = 0L
    private var anchor = 0L
    private var rate = 1f
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            val position = position
            onProgress(position, duration)
            if (knownDuration in 1..position) {
                basePosition = knownDuration
                state = State.END
                onEnd()
            } else {
                handler.postDelayed(this, 1000)
            }
        }
    }

    val position: Long
        get() {
            if (state != State.PLAYING) return basePosition
            val p = basePosition + ((SystemClock.elapsedRealtime() - anchor) * rate).toLong()
            return if (knownDuration > 0) minOf(p, knownDuration) else p
        }

    /** The media's length, or for a stream of unknown length how far it has played. */
    val duration: Long get() = if (knownDuration > 0) knownDuration else position

    fun play(url: String, durationMs: Long) {
        stop()
        this.url = url
        knownDuration = durationMs
        anchor = SystemClock.elapsedRealtime()
        state = State.PLAYING
        handler.post(tick)
    }

    fun pause() {
        if (state != State.PLAYING) return
        basePosition = position
        state = State.PAUSED
        handler.removeCallbacks(tick)
    }

    fun resume() {
        if (state != State.PAUSED) return
        anchor = SystemClock.elapsedRealtime()
        state = State.PLAYING
        handler.post(tick)
    }

    fun seek(positionMs: Long) {
        basePosition = if (knownDuration > 0) positionMs.coerceIn(0, knownDuration) else positionMs.coerceAtLeast(0)
        anchor = SystemClock.elapsedRealtime()
    }

    /**
     * Only the position clock changes speed here and nothing is played, whereas the kit's
     * SuperPlayerImpl passes the rate on to its VOD player.
     */
    override fun setRate(rate: Float) {
        basePosition = position
        anchor = SystemClock.elapsedRealtime()
        this.rate = rate
    }

    fun stop() {
        handler.removeCallbacks(tick)
        state = State.IDLE
        url = null
        basePosition = 0
    }
}
