package com.zenvetia.course.ui.video.fragvideo.control

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.UserUtils
import app.util.isLiveNow
import auth.LiveAuth
import client.LiveClient
import com.sunlands.live.entity.BeginLiveEntity
import com.sunlands.live.entity.DanmuItemEntity
import com.sunlands.live.entity.EndLiveEntity
import com.sunlands.live.entity.LiveAuthReqParam
import com.sunlands.live.entity.LoginReplyEntity
import com.sunlands.live.entity.PauseLiveEntity
import com.sunlands.live.entity.PublicChatEntity
import com.sunlands.sunlands_live_sdk.websocket.packet.roomclient.PlatformInitParam
import com.sunlands.sunlands_live_sdk.websocket.packet.roomclient.Promote
import com.zenvetia.core.greendao.dao.CourseEntity
import com.zenvetia.core.greendao.entity.GenseeChatEntity
import com.zenvetia.core.net.RequestCallback
import com.zenvetia.player.PlayerCallback
import com.zenvetia.player.PlayerStatus
import com.zenvetia.player.TxVideoPlayer
import com.zenvetia.player.VideoPlayer
import listener.LiveMessageListener
import platform.PlatformInitHelper

/** The room player's state as the room's screens observe it; positions in milliseconds. */
class VideoControlModel {
    val playingData = MutableLiveData(false)
    val positionData = MutableLiveData<Long>()
    val landscapeData = MutableLiveData(false)
    /** True each time the room turns to portrait. */
    val portraitState = MutableLiveData<Boolean>()

    fun playing(): LiveData<Boolean> = playingData
    fun playStatus(): LiveData<Boolean> = playingData
    fun elapsed(): LiveData<Long> = positionData
    fun playPosition(): LiveData<Long> = positionData
    fun landscape(): LiveData<Boolean> = landscapeData
}

/** What the room (its live-class SDK client) tells: promotions, entry, end and chat. */
class RoomData {
    val promoteList = MutableLiveData<List<Promote>>()
    val newPromotes = MutableLiveData<List<Promote>>()
    val cachedPromotes = MutableLiveData<List<Promote>>()
    val displayPromotes = MutableLiveData<List<Promote>>()
    val roomEntered = MutableLiveData<Boolean>()
    val liveEnded = MutableLiveData<Boolean>()
    val chatMessages = MutableLiveData<List<GenseeChatEntity>>(emptyList())
    val error = MutableLiveData<String>()
}

interface VideoPlayerControl {
    val roomData: RoomData
    fun videoViewModel(): VideoControlModel
    fun pauseVideo()
    fun resumeVideo()
    fun seekTo(positionMs: Int)
    fun getDuration(): Long
}

/**
 * The control of a live-class ("sunlands") room: the room's files come from the player server's platform init,
 * play on the app's player stand-in, and chat goes through the live-class SDK's room client. A limit set by
 * [setLimit] stops playback once the position passes it, and keeps it stopped.
 */
class SunlandsControlProxy(private val context: Context, private val course: CourseEntity) : VideoPlayerControl, LiveMessageListener {
    override val roomData = RoomData()
    private val model = VideoControlModel()
    val videoControl get() = model
    private var player: VideoPlayer? = null
    private var view: View? = null
    private var limitMs = 0
    private var released = false
    private val chat = LiveClient.getInstance()

    override fun videoViewModel() = model
    fun state() = model
    fun playerState() = model

    /** Enters the room: its video on [view], its chat on the room client. */
    fun open(view: View) {
        this.view = view
        released = false
        val roomId = if (course.isLiveNow) course.courseOnShowId else course.playWebcastId
        PlatformInitHelper.requestPlatformInitParam(context, roomId, object : RequestCallback<PlatformInitParam> {
            override fun onSuccess(result: PlatformInitParam) {
                if (!released) play(result)
            }
            override fun onError(e: Exception) {
                roomData.error.value = e.message
            }
        })
        chat.setMessageListener(this)
        chat.login(context, course.isLiveNow, null, LiveAuthReqParam(), object : LiveAuth.Callback {})
    }

    private fun play(param: PlatformInitParam) {
        // A live room's stream has no length; a replay runs its file's duration.
        val p = TxVideoPlayer(context, param.videoUrl, if (course.isLiveNow) 0 else param.duration * 1000)
        player = p
        view?.let { p.setView(it) }
        p.setCallback(object : PlayerCallback {
            override fun onEvent(bundle: Bundle) {
                val position = bundle.getInt("EVT_PLAY_PROGRESS_MS").toLong()
                model.positionData.value = position
                if (limitMs > 0 && position >= limitMs) stop()
            }

            override fun onStatusChanged(status: PlayerStatus) {
                model.playingData.value = p.isPlaying
                if (status == PlayerStatus.END) roomData.liveEnded.value = true
                if (status == PlayerStatus.ERROR) roomData.error.value = "no video for room ${param.liveRoomId}"
            }
        })
        p.startPlay()
        roomData.roomEntered.value = true
    }

    override fun pauseVideo() {
        player?.pause()
    }

    override fun resumeVideo() {
        if (limitMs > 0 && (player?.position() ?: 0) >= limitMs) return
        player?.resume()
    }

    fun pause() = pauseVideo()

    override fun seekTo(positionMs: Int) {
        player?.seekTo(positionMs / 1000)
    }

    override fun getDuration() = player?.duration() ?: 0

    fun position() = player?.position() ?: 0

    fun setRate(rate: Float) {
        player?.setRate(rate)
    }

    fun isPlaying() = player?.isPlaying == true

    /** Playback may not pass [limitMs] from now on. */
    fun setLimit(limitMs: Int) {
        this.limitMs = limitMs
    }

    fun stop() {
        player?.pause()
        model.playingData.value = false
    }

    fun sendMessage(text: String?) = chat.sendMessage(text)

    fun release() {
        released = true
        player?.release()
        player = null
        chat.release()
    }

    fun setLandscape(landscape: Boolean) {
        model.landscapeData.value = landscape
        if (!landscape) model.portraitState.value = true
    }

    override fun onReceiveMsg(chat: PublicChatEntity?) {
        val msg = chat?.msg ?: return
        // The room client hands back what this user said; others' messages carry their names.
        val name = chat.nickname ?: UserUtils.getUserName(context)
        roomData.chatMessages.value = roomData.chatMessages.value.orEmpty() + GenseeChatEntity(name, null, msg, 0)
    }

    override fun onLoginError(errorInfo: String) {}
    override fun onRetryConnectFail() {}
    override fun onLogin(reply: LoginReplyEntity?) {}
    override fun onLogout() {}
    override fun onBeginLive(beginLiveRness: BeginLiveEntity?) {}
    override fun onEndLive(endLive: EndLiveEntity?) {
        roomData.liveEnded.value = true
    }
    override fun onPauseLive(pauseLiveNess: PauseLiveEntity?) {}
    override fun onVodDanmu(danmu: MutableList<DanmuItemEntity>?) {}
}
