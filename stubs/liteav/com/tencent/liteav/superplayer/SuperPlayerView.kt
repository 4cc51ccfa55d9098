// Stand-in for the LiteAV SuperPlayer kit's SuperPlayerView: a plain view (title, time, progress line) over a player
// that keeps position and state but decodes and renders no media.
package com.tencent.liteav.superplayer

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.tencent.liteav.superplayer.model.SuperPlayerImpl
import com.tencent.rtmp.downloader.VodPlayInfo
import java.io.File

class SuperPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This view calls only onPlayProgress, onPlayEnd, onPlayPrepare, onRcvFirstIframe, onPlaying,
     * onError, onPause and onStopFullScreenPlay. It has no controls, so it never raises seek,
     * full-screen start, float-window, small-return, danmaku, send or cache-list events, which the
     * kit's view raises from its controls.
     */
    interface OnSuperPlayerViewCallback {
        fun onPlayProgress(current: Long, duration: Long)
        fun onSeek(position: Int)
        fun onStartFullScreenPlay()
        fun onStopFullScreenPlay()
        fun onClickFloatCloseBtn()
        fun onClickSmallReturnBtn()
        fun onStartFloatWindowPlay()
        fun onError(error: Int)
        fun onDanmuToggle(show: Boolean)
        fun onSendClick(msg: String?)
        fun onRcvFirstIframe()
        fun onShowCacheListClick()
        fun onPlaying()
        fun onPlayPrepare()
        fun onPause()
        fun onPlayEnd()
    }

    private var callback: OnSuperPlayerViewCallback? = null
    private var model: SuperPlayerModel? = null
    private var pausedByHost = false
    private val main = Handler(Looper.getMainLooper())
    private val titleView = TextView(context).apply { setTextColor(Color.WHITE) }
    private val topBar = FrameLayout(context).apply { id = idOf("superplayer_rl_top"); addView(titleView) }
    private val timeView = TextView(context).apply { id = idOf("superplayer_tv_duration"); setTextColor(Color.WHITE) }
    private val bottomBar = LinearLayout(context).apply { id = idOf("superplayer_ll_bottom"); addView(timeView) }
    private val progressLine = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 1000 }
    private val hideTitle = Runnable { topBar.visibility = GONE }

    private val mSuperPlayer = SuperPlayerImpl({ position, duration ->
        timeView.text = "${clock(position)} / ${clock(duration)}"
        progressLine.progress = if (duration > 0) (position * 1000 / duration).toInt() else 0
        callback?.onPlayProgress(position, duration)
    }, { callback?.onPlayEnd() })

    init {
        setBackgroundColor(Color.BLACK)
        addView(topBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
        addView(bottomBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        addView(progressLine, LayoutParams(LayoutParams.MATCH_PARENT, 4, Gravity.BOTTOM))
    }

    fun setPlayerViewCallback(callback: OnSuperPlayerViewCallback?) {
        this.callback = callback
    }

    /** Plays [model]: its url if it has one, else its VOD file, whose URL and length come from the play info. */
    fun playWithModelNeedLicence(model: SuperPlayerModel) {
        mSuperPlayer.stop()
        pausedByHost = false
        this.model = model
        updateTitle(model.title)
        callback?.onPlayPrepare()
        val url = model.url
        val fileId = model.videoId?.fileId
        when {
            !url.isNullOrEmpty() -> {
                val local = if (url.startsWith("file://")) url.removePrefix("file://") else url.takeIf { !it.contains("://") }
                if (local != null && !File(local).isFile) fail(SuperPlayerErrorCode.PLAY_ERR_FILE_NOT_FOUND) else start(url, 0)
            }
            !fileId.isNullOrEmpty() -> Thread({
                val info = runCatching { VodPlayInfo.fetch(model.appId, fileId, model.videoId?.pSign) }.getOrNull()
                main.post {
                    if (this.model !== model) return@post
                    if (info == null) fail(SuperPlayerErrorCode.PLAY_ERR_NET_DISCONNECT) else start(info.url, info.durationMs)
                }
            }, "superplayer-playinfo").start()
            else -> fail(SuperPlayerErrorCode.PLAY_ERR_FILE_NOT_FOUND)
        }
    }

    private fun start(url: String, durationMs: Long) {
        mSuperPlayer.play(url, durationMs)
        // Here this is called as soon as play starts, with no frame decoded, whereas the kit
        // raises it when the first video frame arrives.
        callback?.onRcvFirstIframe()
        callback?.onPlaying()
    }

    private fun fail(error: SuperPlayerErrorCode) {
        mSuperPlayer.stop()
        callback?.onError(error.code)
    }

    fun updateTitle(title: String?) {
        titleView.text = title
    }

    fun keepTitleVisible() {
        removeCallbacks(hideTitle)
        topBar.visibility = VISIBLE
    }

    /** Ends [keepTitleVisible]: the title hides after three seconds. */
    fun endTitleVisible() {
        removeCallbacks(hideTitle)
        postDelayed(hideTitle, 3000)
    }

    fun setVisible(visible: Boolean) {
        visibility = if (visible) VISIBLE else GONE
    }

    fun hideBottomProgressbar(hide: Boolean) {
        progressLine.visibility = if (hide) GONE else VISIBLE
    }

    /** The host is pausing: playback pauses until [onResume]. */
    fun onPause() {
        if (mSuperPlayer.state != SuperPlayerImpl.State.PLAYING) return
        mSuperPlayer.pause()
        pausedByHost = true
        callback?.onPause()
    }

    fun onResume() {
        if (!pausedByHost) return
        pausedByHost = false
        mSuperPlayer.resume()
        callback?.onPlaying()
    }

    fun stopPlay() {
        mSuperPlayer.stop()
        pausedByHost = false
    }

    fun resetPlayer() {
        stopPlay()
        model = null
        timeView.text = ""
        progressLine.progress = 0
    }

    /** Back to the portrait window. */
    fun quitFullScreen() {
        var c: Context? = context
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        (c as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        callback?.onStopFullScreenPlay()
    }

    /** The id the app's resources give [name], so the app can find these parts; NO_ID when it has none. */
    private fun idOf(name: String): Int =
        resources.getIdentifier(name, "id", context.packageName).takeIf { it != 0 } ?: View.NO_ID

    private fun clock(ms: Long) = "%02d:%02d".format(ms / 60000, ms / 1000 % 60)
}
