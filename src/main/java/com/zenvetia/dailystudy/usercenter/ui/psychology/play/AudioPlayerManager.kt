/*
 * Keeps one process-wide MediaPlayer for the psychology audios and publishes what the player
 * screen needs through the LiveData holders in Data. start() takes a list and picks an audio, and
 * play() builds a fresh player and prepares it asynchronously. The prepared, completion and error
 * callbacks move the state on. A main-thread ticker pushes the position every 500 ms, and the mode
 * decides at completion whether to replay, advance or stop.
 */
package com.zenvetia.dailystudy.usercenter.ui.psychology.play

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import com.zenvetia.dailystudy.usercenter.ui.psychology.MuseDetailList

/**
 * Plays the psychology audios: the play list, the audio playing, its state, position and mode.
 * States: [STATE_PLAYING], [STATE_PAUSED], [STATE_STOPPED], [STATE_PREPARING]. Modes:
 * [MODE_SINGLE] plays one audio, [MODE_SINGLE_LOOP] repeats it, [MODE_ORDER] plays the list.
 */
class AudioPlayerManager private constructor() {

    companion object {
        const val STATE_PLAYING = 100
        const val STATE_PAUSED = 200
        const val STATE_STOPPED = 300
        const val STATE_PREPARING = 400

        const val MODE_SINGLE = 9
        const val MODE_SINGLE_LOOP = 99
        const val MODE_ORDER = 999

        private val player by lazy { AudioPlayerManager() }

        @JvmStatic
        fun getInstance() = player
    }

    /** What the player screen observes. */
    class Data {
        private val currentAudio = AudioLiveData<MuseDetailList>()
        private val currentDetail = AudioLiveData<MuseDetailList>()
        private val playState = AudioLiveData<Int>()
        private val position = AudioLiveData<Int>()
        private val bufferProgress = AudioLiveData<Int>()
        private val duration = AudioLiveData<Int>()
        private val playMode = AudioLiveData<Int>()
        private val onCompleted = AudioLiveData<Boolean>()

        fun currentAudio() = currentAudio
        fun currentDetail() = currentDetail
        fun playState() = playState
        fun position() = position
        fun bufferProgress() = bufferProgress
        fun duration() = duration
        fun playMode() = playMode
        fun onCompleted() = onCompleted
    }

    private val data = Data()
    private val handler = Handler(Looper.getMainLooper())
    private val playlist = mutableListOf<MuseDetailList>()
    private var current: MuseDetailList? = null
    private var player: MediaPlayer? = null
    /**
     * True only from the prepared callback until the next error or release. duration(), seekTo and
     * togglePlay check it before touching the MediaPlayer.
     */
    private var prepared = false
    private var mode = MODE_SINGLE_LOOP

    /**
     * Reposts itself every 500 ms while a player exists, updating position only while playing; a
     * null player ends the chain.
     */
    private val ticker = object : Runnable {
        override fun run() {
            val p = player ?: return
            if (prepared && p.isPlaying) data.position().value = p.currentPosition
            handler.postDelayed(this, 500)
        }
    }

    fun liveData() = data

    fun playlist(): List<MuseDetailList> = playlist

    fun playListSize() = playlist.size

    fun currentDetail(): MuseDetailList? = current

    fun isPrepared() = prepared

    /** The length of the audio playing, in ms. */
    fun duration(): Int = if (prepared) player?.duration ?: 0 else 0

    /** Takes [list] as the play list and plays the audio [currentId] (or the first). */
    fun start(list: List<MuseDetailList>, currentId: Int) {
        if (list.isNotEmpty()) {
            playlist.clear()
            playlist.addAll(list)
        }
        // Three audios give MODE_SINGLE and one audio gives MODE_SINGLE_LOOP. This replaces any
        // mode chosen earlier through switchPlayMode.
        mode = if (playlist.size <= 1) MODE_SINGLE_LOOP else MODE_SINGLE
        data.playMode().value = mode
        // Falls back to the first audio when currentId is not found. With an empty list and
        // nothing kept, it returns without playing.
        val target = playlist.firstOrNull { it.courseDetailId == currentId } ?: playlist.firstOrNull() ?: return
        // MuseDetailList is a data class, so this compares constructor fields; starting again with
        // the audio already loaded keeps its progress.
        if (target == current && player != null) return
        play(target)
    }

    fun play(audio: MuseDetailList) {
        // The old player and ticker go first, so only one MediaPlayer exists at a time.
        releasePlayer()
        current = audio
        data.currentAudio().value = audio
        data.currentDetail().value = audio
        data.playState().value = STATE_PREPARING
        data.position().value = 0
        val p = MediaPlayer()
        player = p
        p.setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
        p.setOnPreparedListener {
            prepared = true
            data.duration().value = it.duration
            it.start()
            data.playState().value = STATE_PLAYING
            handler.post(ticker)
        }
        // Converts percent to ms: 200000 ms at 45% gives 90000.
        p.setOnBufferingUpdateListener { mp, percent -> data.bufferProgress().value = mp.duration * percent / 100 }
        p.setOnCompletionListener { onTrackCompleted() }
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // listener.
        p.setOnErrorListener { _, _, _ ->
            prepared = false
            data.playState().value = STATE_STOPPED
            true
        }
        // If setDataSource throws, the player stays assigned but unprepared, so the next
        // togglePlay calls play() again.
        try {
            p.setDataSource(audio.playAddress.orEmpty())
            p.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            data.playState().value = STATE_STOPPED
        }
    }

    fun togglePlay() {
        val p = player
        when {
            // With no player, or while still preparing, this restarts the current audio from the
            // beginning; it does nothing when no audio is current.
            p == null || !prepared -> current?.let { play(it) }
            p.isPlaying -> {
                p.pause()
                data.playState().value = STATE_PAUSED
            }
            else -> {
                p.start()
                data.playState().value = STATE_PLAYING
                handler.removeCallbacks(ticker)
                handler.post(ticker)
            }
        }
    }

    fun seekTo(position: Int) {
        // Ignored before preparation. The position LiveData is set at once instead of waiting for
        // the next tick.
        if (!prepared) return
        player?.seekTo(position)
        data.position().value = position
    }

    /** Single → single loop → list order (a one-audio list only switches the loop on and off). */
    fun switchPlayMode() {
        // The new mode applies at the next completion and does not restart the audio playing.
        mode = when {
            playlist.size <= 1 -> if (mode == MODE_SINGLE_LOOP) MODE_SINGLE else MODE_SINGLE_LOOP
            mode == MODE_SINGLE -> MODE_SINGLE_LOOP
            mode == MODE_SINGLE_LOOP -> MODE_ORDER
            else -> MODE_SINGLE
        }
        data.playMode().value = mode
    }

    private fun onTrackCompleted() {
        // indexOf uses data-class equality and finds the first equal entry. When current is not in
        // the list, indexOf gives −1, making next 0, which the range below excludes, so playback
        // stops. For example, with three audios and the last playing, next is 3, outside 1 until
        // 3, so it stops.
        val next = playlist.indexOf(current) + 1
        when {
            mode == MODE_SINGLE_LOOP -> current?.let { play(it) }
            mode == MODE_ORDER && next in 1 until playlist.size -> play(playlist[next])
            else -> {
                handler.removeCallbacks(ticker)
                data.playState().value = STATE_STOPPED
                data.onCompleted().value = true
            }
        }
    }

    /** Stops playing; the play list is kept. */
    fun release() {
        releasePlayer()
        // With current cleared, togglePlay does nothing until start() or play() runs again.
        current = null
        data.playState().value = STATE_STOPPED
    }

    private fun releasePlayer() {
        handler.removeCallbacks(ticker)
        prepared = false
        player?.release()
        player = null
    }
}
