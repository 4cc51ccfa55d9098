/*
 * Plays a course video either as a live stream or as a replay, with chat shown in a portrait panel
 * and in a landscape panel. onCreate builds the views and then asks LivePlayViewModel for room
 * data. Only when that data carries a non-empty token does initChatClient log in to LiveClient and
 * register both the chat message listener and the player callback. Login replies and live events
 * (begin, pause, end) switch between playback and status overlays that are inflated on first use.
 * Chat messages and replay danmu are appended to the chat adapters, the danmu through the weakly
 * bound ActivityHandler, and rotation reshapes the player and swaps the chat panels through
 * setPlayerLayout and setLandscapeMode.
 */
package com.zenvetia.bf.pro

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import auth.LiveAuth
import client.LiveClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.zenvetia.bf.databinding.ActivityOnlineLivePlayerBinding
import com.zenvetia.bf.databinding.LayoutZenvetiaProBottomControlBinding
import com.zenvetia.bf.fragment.SharePosterDialog
import com.zenvetia.bf.view.BFLearnClockInDialog
import com.zenvetia.bf.vm.BFFragmentVideoViewModel
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.InflaterUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.core.greendao.dao.CourseEntity
import com.zenvetia.core.greendao.dao.VodDownLoadMyEntity
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.course.ui.video.newVideo.dialog.SpeedChangeListener
import com.zenvetia.course.ui.video.newVideo.dialog.VideoSpeedPlayNewDialog
import com.sunlands.live.entity.BeginLiveEntity
import com.sunlands.live.entity.ChatMessageEntity
import com.sunlands.live.entity.DanmuItemEntity
import com.sunlands.live.entity.EndLiveEntity
import com.sunlands.live.entity.LiveAuthReqParam
import com.sunlands.live.entity.LoginReplyEntity
import com.sunlands.live.entity.PauseLiveEntity
import com.sunlands.live.entity.PublicChatEntity
import com.sunlands.live.http.LiveHttpClient
import com.tencent.liteav.superplayer.R
import com.tencent.liteav.superplayer.SuperPlayerErrorCode
import com.tencent.liteav.superplayer.SuperPlayerGlobalConfig
import com.tencent.liteav.superplayer.SuperPlayerModel
import com.tencent.liteav.superplayer.SuperPlayerVideoId
import com.tencent.liteav.superplayer.SuperPlayerView
import com.tencent.liteav.superplayer.model.SuperPlayer
import app.download.VodDownloadDbUtil
import keyboard.KeyboardHelper
import listener.LiveLogListener
import listener.LiveMessageListener
import login.LoginNavigator
import org.json.JSONObject
import com.zenvetia.appttstudy.R.drawable as AppResDrawable
import com.zenvetia.appttstudy.R.id as AppResId
import com.zenvetia.appttstudy.R.string as StringRes
import user.UserManager
import app.util.BitmapHelper
import app.util.ClickUtils
import app.util.PipHelper
import app.util.StatisticsHelper
import app.util.UserUtils
import app.util.isLiveNow
import java.lang.ref.WeakReference

/**
 * The route path lets this screen be opened by path. The launching intent supplies the course that
 * CourseEntityHolder reads and an optional "token" extra.
 */
@Route(path = "/bf/OnlineLivePlayerActivity")
class OnlineLivePlayerActivity : BaseActivity() {
    private lateinit var binding: ActivityOnlineLivePlayerBinding

    /**
     * Set true only when a stream is actually playing (login status 2 or a begin-live event). It
     * is set false in every not-started, paused and ended branch.
     */
    private var living: Boolean = false
    /**
     * Last login reply. playVideo, the retry button and onBeginLive read the room name, pull URLs,
     * room mode and vods from it, so it must be set before those run.
     */
    private var loginReply: LoginReplyEntity? = null
    private var liveRoom = false
    /**
     * Starts as the intent extra, then is replaced by the token from the live room data before the
     * chat client logs in with it.
     */
    private var token: String? = null
    private var chatClient: LiveClient? = null

    /**
     * Each pair below is a ViewStub and the view it inflates. The view stays null until first
     * needed, and because a ViewStub can be inflated only once, callers check the view for null
     * before inflating.
     */
    private var roomStatusView: View? = null
    private var roomStatusStub: ViewStub? = null

    private var pauseView: View? = null
    private var pauseViewStub: ViewStub? = null

    private var endView: View? = null
    private var endViewStub: ViewStub? = null

    private var playErrorView:View?=null
    private var playErrorStub:ViewStub?=null

    /**
     * Latest player position from onPlayProgress, used to work out how long each replay danmu
     * waits before it is delivered.
     */
    private var playbackTime: Long = 0

    /**
     * Download record found by the last replay call to playVideo; null when none matches.
     */
    private var replayEntity: VodDownLoadMyEntity? = null

    /**
     * Binding of the landscape bottom control bar; null until the first switch to landscape adds
     * it.
     */
    private var fullBinding: LayoutZenvetiaProBottomControlBinding? = null
    /**
     * Last speed dialog created, kept so onSpeedClick can tell whether one is still visible.
     */
    private var speedDialog: VideoSpeedPlayNewDialog? = null
    /**
     * Index of the last chosen playback speed, passed back into the speed dialog each time it
     * opens; 0 maps to 1.0X.
     */
    private var speedIndex = 0

    private val tagName by lazy { javaClass.simpleName }

    private val videoViewModel by lazy { ViewModelProvider(this)[BFFragmentVideoViewModel::class.java] }
    /**
     * Created lazily on first use. It holds this activity only weakly and carries both queued
     * danmu and the delayed finish.
     */
    private val handler: Companion.ActivityHandler by lazy { Companion.ActivityHandler(this) }

    private var chatRecyclerView: RecyclerView? = null
    private var fullScreenChatAdapter: FullScreenChatListAdapter? = null
    private val keyboardVisibleData = MutableLiveData(false)
    private val livePlayViewModel by viewModels<LivePlayViewModel>()

    /**
     * May be null. Every use below goes through a safe call or a null check.
     */
    private val courseEntity: CourseEntity? by lazy { CourseEntityHolder.from(intent) }
    private val downloadHelper by lazy { VodDownloadDbUtil(this) }

    /**
     * True only when the course's live status converts to 3. This flag picks live or replay
     * behaviour throughout, including how playVideo builds its model and which statistics keys are
     * sent.
     */
    val isLivePlay: Boolean by lazy { courseEntity?.courseLiveStatus?.toInt() == 3 }
    val pageTag: String by lazy { if (isLivePlay) "pro_liveplay_page" else "pro_replay_page" }

    companion object {
        /**
         * Runs on the main looper, so chat adapters can be updated directly. The activity is held
         * through a WeakReference, and every access after get() is null-safe, so a message that
         * arrives after the activity has been collected does nothing.
         */
        class ActivityHandler(act: Activity) : Handler(Looper.getMainLooper()) {
            private val activityRef: WeakReference<Activity> = WeakReference(act)

            override fun handleMessage(msg: Message) {
                // Only ChatMessageEntity payloads are handled; any other obj, or null, is ignored.
                val dataObj = (msg.obj as? ChatMessageEntity)

                if (dataObj != null) {
                    try {
                        // A msg that parses as a JSON object is treated as a non-chat payload, and
                        // nothing is shown. Only the parse-failure path below adds the message. A
                        // null msg skips parsing, so nothing is shown for it either.
                        dataObj.msg?.let { JSONObject(it) }
                    } catch (e: Exception) {
                        // 这里解析异常代表非弹幕
                        val activity = activityRef.get() as? OnlineLivePlayerActivity

                        if (activity != null && activity.isLiveRoom) {
                            activity.fullScreenChatAdapter?.addData(dataObj)
                            // If the full-screen adapter is null, the fallback size of 1 makes the
                            // target position 0.
                            activity.chatRecyclerView?.scrollToPosition((activity.fullScreenChatAdapter?.data?.size ?: 1) - 1)
                            return
                        }

                        // Outside live-room mode the message goes into both the portrait and
                        // landscape lists, so either orientation shows the same history. Each list
                        // then scrolls to its last item.
                        activity?.portraitChatAdapter?.addData(dataObj)
                        activity?.landChatAdapter?.addData(dataObj)

                        activity?.binding?.includeLandChat?.rvChatList?.scrollToPosition(activity.landChatAdapter.data.size - 1)
                        activity?.binding?.includePortraitChat?.rvChatList?.scrollToPosition(activity.portraitChatAdapter.data.size - 1)
                    }
                }
            }
        }
    }

    private fun captureBitmap(): Bitmap? {
        // Snapshot of the player view, used as the clock-in dialog image. It may be null, and the
        // dialog receives it as is.
        return BitmapHelper.capture(binding.superVodPlayerView)
    }

    private fun initViewModels() {
        binding.includePortraitChat.sendBtn.setOnClickListener(::onPortraitSendClick)
        binding.includeLandChat.sendBtn.setOnClickListener(::onLandSendClick)

        // The room data callback below is the only place the chat client starts. An empty or null
        // token hides loading, shows a toast and leaves the chat and player callbacks
        // unregistered.
        livePlayViewModel.loadLiveRoomData(courseEntity?.taskId, courseEntity?.videoSourcePro)
        livePlayViewModel.getLiveRoomData().observe(this) {
            if (it.token.isNullOrEmpty()) {
                hideLoading()
                ToastUtils2.showToast("获取token失败")
                return@observe
            }

            token = it.token

            initChatClient()
        }

        videoViewModel.getShareSwitchInfo().observe(this) {
            // The portrait share icon is shown only when shareEnable is exactly 1; null info hides
            // it.
            binding.includePortraitChat.ivZhuanjieshao.visibility = if (it?.shareEnable == 1) View.VISIBLE else View.GONE
            val disableIntercept = it?.shareEnable == 1
            if (disableIntercept) {
                // This statistic is recorded each time share info arrives with sharing enabled,
                // keyed by live or replay mode.
                StatisticsHelper.recordAction(if (isLivePlay) "app45" else "app51", pageTag)
            }
        }

        val taskId =  courseEntity?.taskId ?: 0
        // While the course is live now, the share lookup uses playWebcastId; otherwise it uses
        // courseOnShowId. taskId falls back to 0 when there is no course.
        val videoId = if (courseEntity?.isLiveNow() == true) courseEntity?.playWebcastId else courseEntity?.courseOnShowId
        videoViewModel.loadShareSwitchInfo(taskId, videoId)
    }

    private fun onPortraitSendClick(view: View) {
        // Sends the portrait text, then clears both inputs so the two orientations stay in sync
        // and scrolls both lists to their last item. A null Editable sends null.
        chatClient?.sendMessage(binding.includePortraitChat.inputMsgEt.text?.toString())
        binding.includeLandChat.inputMsgEt.setText("")
        binding.includePortraitChat.inputMsgEt.setText("")
        binding.includePortraitChat.rvChatList.scrollToPosition(portraitChatAdapter.data.size - 1)
        binding.includeLandChat.rvChatList.scrollToPosition(landChatAdapter.data.size - 1)
    }

    private fun onLandSendClick(view: View) {
        // Same flow as onPortraitSendClick, but sends the landscape input's text.
        chatClient?.sendMessage(binding.includeLandChat.inputMsgEt.text?.toString())
        binding.includeLandChat.inputMsgEt.setText("")
        binding.includePortraitChat.inputMsgEt.setText("")
        binding.includePortraitChat.rvChatList.scrollToPosition(portraitChatAdapter.data.size - 1)
        binding.includeLandChat.rvChatList.scrollToPosition(portraitChatAdapter.data.size - 1)
    }

    private fun initChatClient() {
        // Obtains the client, enables its debug mode and installs a log listener. Login is issued
        // before the message listener below is set.
        chatClient = LiveClient.getInstance()

        chatClient?.setDebug(true)
        chatClient?.setLogListener(object : LiveLogListener {
            override fun onInfo(info: String?) {
                // info output is not logged; only the argument is checked
                info!!
            }

            override fun onError(error: String?) {
                // Client errors are written to logcat under the activity's simple class name.
                Log.e(tagName, error!!)
            }
        })

        chatClient
            ?.login(this, isLivePlay, token, LiveAuthReqParam(), object : LiveAuth.Callback {})

        chatClient?.setMessageListener(object : LiveMessageListener {
            override fun onRetryConnectFail() {
                Log.e(tagName, "onRetryConnectFail 断网后重连失败回调")
                Toast.makeText(this@OnlineLivePlayerActivity, "网络连接失败，WebSocket重连失败，3s后退出直播间", Toast.LENGTH_SHORT).show()
                // Finishes the activity three seconds later through the activity handler, after
                // the toast has been shown.
                handler.postDelayed( ::finish, 3000)
            }

            override fun onLoginError(errorInfo: String) {
                Log.e(tagName, "handleLoginError $errorInfo")
                Toast.makeText(this@OnlineLivePlayerActivity, errorInfo, Toast.LENGTH_SHORT).show()
            }

            // Decides what the room shows after login. Replay rooms (non-null vods) start playback
            // at once, a missing roomInfo shows the end overlay, and otherwise roomInfo.status
            // selects the not-started, live, paused, ended or status 5 branch. hideStatusViews
            // runs first, so only the overlay chosen here stays visible.
            override fun onLogin(reply: LoginReplyEntity?) {
                Log.e(tagName, "onLoginNotify $reply")
                hideStatusViews()
                loginReply = reply

                // 点播课
                if (reply?.roomInfo?.vods != null) {
                    // The empty URL only matters in live mode. In replay mode playVideo ignores it
                    // and uses the local download or the vods fileId and psign instead.
                    playVideo("", reply.roomInfo?.name)
                    return
                }

                if (reply?.roomInfo == null) {
                    showEndRoom()
                    return
                }

                when (reply.roomInfo?.status) {
                    1 -> {
                        // 未开播
                        if (roomStatusView == null) {
                            roomStatusStub = findViewById(AppResId.view_stub_room_status)
                            roomStatusView = roomStatusStub?.inflate()
                        }

                        roomStatusView?.findViewById<ImageView>(AppResId.loading_iv)?.let {
                            Glide.with(this@OnlineLivePlayerActivity).load(AppResDrawable.app_loading).into(it)
                        }

                        roomStatusView?.visibility = View.VISIBLE

                        binding.superVodPlayerView.updateTitle(reply.roomInfo?.name)
                        binding.superVodPlayerView.keepTitleVisible()

                        living = false
                    }
                    2 -> {
                        // Room mode 3 plays the HLS pull URL, and every other mode plays the FLV
                        // URL. onBeginLive and the retry button follow the same rule.
                        if (reply.roomInfo?.roomMode == 3) {
                            playVideo(reply.roomInfo?.hlsPullUrl, reply.roomInfo?.name)
                        } else {
                            playVideo(reply.roomInfo?.flvPullUrl, reply.roomInfo?.name)
                        }

                        binding.superVodPlayerView.endTitleVisible()
                        living = true
                    }
                    3 -> {
                        // 暂停状态
                        startCheckInTipPause()

                        binding.superVodPlayerView.updateTitle(reply.roomInfo?.name)
                        binding.superVodPlayerView.keepTitleVisible()

                        living = false
                    }
                    4 -> {
                        // 结束
                        showEndRoom()
                        binding.superVodPlayerView.keepTitleVisible()

                        living = false
                    }
                    // Shows the end overlay and the reply's desc, then after three seconds
                    // releases the chat client and finishes. The delay uses a new local
                    // main-looper handler, so onSeek and onDestroy, which clear only the activity
                    // handler, do not cancel it.
                    5 -> {
                        showEndRoom()
                        living = false

                        binding.superVodPlayerView.keepTitleVisible()
                        Toast.makeText(this@OnlineLivePlayerActivity, reply.desc, Toast.LENGTH_LONG).show()
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed({
                            chatClient?.release()
                            finish()
                        }, 3000)
                    }
                }
            }

            override fun onLogout() {
                // ignore logout
                Log.e(tagName, "onLogoutNotify")
            }

            // A stream started after login: marks the room live, shows the player, drops any
            // status overlay and plays a pull URL from this event. The room mode stored in
            // loginReply picks which URL.
            override fun onBeginLive(beginLiveRness: BeginLiveEntity?) {
                Log.e(tagName, "onBeginLiveNotify $beginLiveRness")

                living = true

                binding.superVodPlayerView.endTitleVisible()

                binding.superVodPlayerView.setVisible(true)

                hideStatusViews()

                if (loginReply?.roomInfo?.roomMode == 3) {
                    playVideo(beginLiveRness?.hlsPullUrl, loginReply?.roomInfo?.name)
                } else {
                    playVideo(beginLiveRness?.flvPullUrl, loginReply?.roomInfo?.name)
                }
            }

            override fun onEndLive(endLive: EndLiveEntity?) {
                // 直播结束
                Log.e(tagName, "onEndLiveNotify $endLive")
                living = false

                showEndRoom()

                binding.superVodPlayerView.keepTitleVisible()
            }

            // Pause shows the pause overlay and stops playback through startCheckInTipPause; the
            // entity's contents are only logged.
            override fun onPauseLive(pauseLiveNess: PauseLiveEntity?) {
                Log.e(tagName, "onPauseLiveNotify 暂停 走同学们休息 $pauseLiveNess")


                startCheckInTipPause()

                living = false

                binding.superVodPlayerView.keepTitleVisible()
            }

            // Text that parses as a JSON object is not shown, and anything else reaches the catch
            // block. A null chat also gets there, since its empty string fails to parse, but it
            // then returns at the elvis, so only real messages are added.
            override fun onReceiveMsg(chat: PublicChatEntity?) {
                Log.e(tagName, "onReceiveMsgNotify $chat")

                try {
                    JSONObject(chat?.msg ?: "")
                } catch (e: Exception) {
                    // messages that are not JSON are shown as chat
                    e.printStackTrace()

                    if (isLiveRoom) {
                        // In live-room mode messages go only to the full-screen list, and only
                        // when that adapter exists.
                        if (chat != null && fullScreenChatAdapter != null) {
                            fullScreenChatAdapter?.addData(chat)
                            chatRecyclerView?.scrollToPosition(fullScreenChatAdapter?.data?.size!! - 1)
                        }
                        return
                    }

                    portraitChatAdapter.addData(chat ?: return)
                    landChatAdapter.addData(chat)

                    binding.includePortraitChat.rvChatList.scrollToPosition(portraitChatAdapter.data.size - 1)
                    binding.includeLandChat.rvChatList.scrollToPosition(landChatAdapter.data.size - 1)
                }
            }

            // Replay danmu arrive as a batch, and each item is queued on the activity handler to
            // fire when playback reaches its start. Example: start 12000 with playbackTime 9000
            // gives a delay of 3000 ms, while start 5000 gives 0, so that item is delivered at
            // once.
            override fun onVodDanmu(danmu: MutableList<DanmuItemEntity>?) {
                Log.e(tagName, "onVodDanmuMsgNotify 点播的弹幕获取 $danmu")

                danmu?.forEach {
                    val msg = Message.obtain()
                    msg.obj = it
                    val start = it.start ?: 0L
                    val delay = if (start - playbackTime > 0) start - playbackTime else 0L
                    handler.sendMessageDelayed(msg, delay)
                }
            }
        })

        // Player callbacks are registered only here, so they take effect only once the chat client
        // has been started.
        binding.superVodPlayerView.setPlayerViewCallback(object : SuperPlayerView.OnSuperPlayerViewCallback {
            override fun onPlayProgress(current: Long, duration: Long) {
                Log.e(tagName, "$current,$duration")
                // Kept for the danmu delay calculation in onVodDanmu.
                playbackTime = current
            }

            override fun onSeek(position: Int) {
                // 拖动进度条,清空弹幕
                handler.removeCallbacksAndMessages(null)
                chatClient?.seek(position)
            }

            // UI事件
            override fun onStartFullScreenPlay() {
            }

            override fun onStopFullScreenPlay() {
            }

            override fun onClickFloatCloseBtn() {
            }

            override fun onClickSmallReturnBtn() {
                finish()
            }

            override fun onStartFloatWindowPlay() {
            }

            override fun onError(error: Int) {
                // The toast shows the numeric code followed by the text SuperPlayerErrorCode
                // returns for it.
                val code = SuperPlayerErrorCode.PLAY_ERR_FILE_NOT_FOUND.getDesc(error)
                Toast.makeText(this@OnlineLivePlayerActivity, "$error:$code", Toast.LENGTH_SHORT).show()

                binding.superVodPlayerView.keepTitleVisible()
                hideStatusViews()

                // The retry listener is attached only on first inflation; afterwards the same view
                // is just shown again. In live mode retry rebuilds the pull URL from loginReply by
                // room mode, and in replay mode it passes an empty URL because playVideo uses the
                // vods data instead.
                if (playErrorView == null) {
                    playErrorStub = findViewById(AppResId.view_stub_play_error)
                    playErrorView = playErrorStub?.inflate()
                    playErrorView?.findViewById<TextView>(AppResId.retry_tv)?.setOnClickListener {
                        if (isLivePlay) {
                            val url = if (loginReply?.roomInfo?.roomMode == 3) {
                                loginReply?.roomInfo?.hlsPullUrl
                            } else {
                                loginReply?.roomInfo?.flvPullUrl
                            }
                            Log.e("robin", "url:$url")
                            playVideo(url, loginReply?.roomInfo?.name)
                        } else {
                            playVideo("", loginReply?.roomInfo?.name)
                        }
                        playErrorView?.setViewVisible(false)
                    }
                }
                playErrorView?.setViewVisible(true)

                // The player is reset, so it is idle while the error overlay is shown.
                binding.superVodPlayerView.resetPlayer()
            }

            override fun onDanmuToggle(show: Boolean) {
                // The toggle only affects the full-screen chat list, and only in live-room mode.
                if (isLiveRoom) {
                    chatRecyclerView?.setViewVisible(show)
                }
            }

            // 发送按钮点击事件回调
            override fun onSendClick(msg: String?) {
                chatClient?.sendMessage(msg)
            }

            override fun onRcvFirstIframe() {
            }

            override fun onShowCacheListClick() {
            }

            override fun onPlaying() {
            }

            override fun onPlayPrepare() {
            }

            override fun onPause() {
            }

            override fun onPlayEnd() {
                // Tells the chat client that the replay has reached its end.
                chatClient?.notifyPlayEnd()
            }
        })
    }

    private fun disableFloatWindow() {
        // Turns off the player's floating window through the global SuperPlayerGlobalConfig
        // instance rather than this view alone.
        SuperPlayerGlobalConfig.getInstance().enableFloatWindow = false
    }

    private fun initViews() {
        // The progress bar call receives true for replay and false for live. In replay the chat
        // inputs are INVISIBLE rather than GONE, so they keep their layout space.
        binding.superVodPlayerView.hideBottomProgressbar(!isLivePlay)
        binding.includePortraitChat.inputMsgEt.visibility = if (isLivePlay) View.VISIBLE else View.INVISIBLE
        binding.includeLandChat.inputMsgEt.visibility = if (isLivePlay) View.VISIBLE else View.INVISIBLE

        binding.includePortraitChat.rvChatList.layoutManager = LinearLayoutManager(this)
        binding.includeLandChat.rvChatList.layoutManager = LinearLayoutManager(this)
        binding.includePortraitChat.rvChatList.adapter = portraitChatAdapter
        binding.includeLandChat.rvChatList.adapter = landChatAdapter

        binding.includePortraitChat.inputMsgEt.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // The send button is enabled only when the input is non-empty; a null Editable
                // counts as length 0.
                binding.includePortraitChat.sendBtn.isEnabled = s?.length ?: 0 > 0
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.includeLandChat.inputMsgEt.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                binding.includeLandChat.sendBtn.isEnabled = s?.length ?: 0 > 0
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.includePortraitChat.inputMsgEt.setOnEditorActionListener(::onEditorAction)
        binding.includePortraitChat.ivCheckIn.setOnClickListener(::onPortraitClockInClick)
        binding.includeLandChat.ivCheckIn.setOnClickListener(::onLandClockInClick)

        binding.includeLandChat.ivZhuanjieshao.setOnClickListener(::onLandShareClick)
        binding.includePortraitChat.ivZhuanjieshao.setOnClickListener(::onPortraitShareClick)
        binding.tvCollapsed.setOnClickListener(::onToggleLandChatClick)

        // The landscape clock-in icon is hidden at start, although its click listener is still
        // attached above.
        binding.includeLandChat.ivCheckIn.visibility = View.GONE

        showClockInTip()
        updateTitleText()
        // Applies the portrait layout as the starting state; onConfigurationChanged switches it
        // afterwards.
        setLandscapeMode(false)
    }

    private fun onLandShareClick(view: View) {
        ClickUtils.trackClick(view)

        // Does nothing until share info has loaded. A user who is not logged in is sent to login
        // instead of seeing the poster dialog. The statistic below is recorded on every click
        // either way.
        videoViewModel.getShareSwitchInfo().value?.let {
            if (!UserUtils.isLoggedIn(this)) {
                LoginNavigator.navigate(this)
                return@let
            }
            // The second argument is true only when a course exists and is live now.
            SharePosterDialog.newInstance(it, courseEntity != null && courseEntity?.isLiveNow() == true).show(
                supportFragmentManager,
                "SharePosterDialog"
            )
        }

        StatisticsHelper.recordAction(if (isLivePlay) "app46" else "app52", pageTag)
    }

    private fun onPortraitShareClick(view: View) {
        ClickUtils.trackClick(view)
        // Same flow as onLandShareClick.
        videoViewModel.getShareSwitchInfo().value?.let {
            if (!UserUtils.isLoggedIn(this)) {
                LoginNavigator.navigate(this)
                return@let
            }
            SharePosterDialog.newInstance(it, courseEntity != null && courseEntity?.isLiveNow() == true).show(
                supportFragmentManager,
                "SharePosterDialog"
            )
        }

        StatisticsHelper.recordAction(if (isLivePlay) "app46" else "app52", pageTag)
    }

    private fun onToggleLandChatClick(view: View) {
        // Toggles the landscape chat panel between visible and gone, and swaps the label between
        // the two land strings to match.
        if (binding.layoutChatLand.visibility == View.VISIBLE) {
            binding.layoutChatLand.visibility = View.GONE
            binding.tvCollapsed.text = getString(StringRes.bf_land_expanded)
        } else {
            binding.layoutChatLand.visibility = View.VISIBLE
            binding.tvCollapsed.text = getString(StringRes.bf_land_collapsed)
        }
    }

    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        val inputContent = binding.includePortraitChat.inputMsgEt.text?.toString()
        // Only the IME done action with non-empty text sends. Returning false leaves the action
        // unconsumed, so default handling still runs. This listener is attached only to the
        // portrait input.
        if (!inputContent.isNullOrEmpty() && actionId == EditorInfo.IME_ACTION_DONE) {
            binding.includePortraitChat.sendBtn.performClick()
        }
        return false
    }

    private fun onPortraitClockInClick(view: View) {
        showClockInDialog()
    }


    private fun onLandClockInClick(view: View) {
        showClockInDialog()
    }


    private fun showEndRoom(){
        //隐藏其他的布局
        hideStatusViews()

        // Inflates the end overlay on first use only, because a ViewStub cannot be inflated twice.
        endView ?: run {
            endViewStub = findViewById(AppResId.view_stub_live_room_end)
            endView = endViewStub?.inflate()
        }

        endView?.setViewVisible(true)

        // Resetting the player stops playback behind the end overlay.
        binding.superVodPlayerView.resetPlayer()
    }

    /**
     * Shows the pause overlay over a stopped player. Other overlays are hidden first, then the
     * player is paused, its title refreshed from loginReply and playback stopped.
     */
    private fun startCheckInTipPause() {
        hideStatusViews()

        pauseView ?: run {
            pauseViewStub = findViewById(AppResId.view_stub_live_room_pause)
            pauseView = pauseViewStub?.inflate()
        }
        pauseView?.setViewVisible(true)
        binding.superVodPlayerView.onPause()
        binding.superVodPlayerView.updateTitle(loginReply?.roomInfo?.name)
        binding.superVodPlayerView.stopPlay()
    }

    private fun setPlayerLayout(landscape: Boolean) {
        // Moves the watermark between corners of the player: landscape anchors it to the player's
        // top and right edges, portrait to its bottom and left. Unused edges are set to UNSET so
        // old anchors do not pull against new ones, and reassigning layoutParams requests a
        // relayout. Params that are not ConstraintLayout params leave the watermark unchanged.
        val params = binding.tvWatermark.layoutParams as? ConstraintLayout.LayoutParams
        params?.run {
            if (landscape) {
                this.topToTop = binding.superVodPlayerView.id
                this.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                this.leftToLeft = ConstraintLayout.LayoutParams.UNSET
                this.rightToRight = binding.superVodPlayerView.id
            } else {
                this.topToTop = ConstraintLayout.LayoutParams.UNSET
                this.bottomToBottom = binding.superVodPlayerView.id
                this.leftToLeft = binding.superVodPlayerView.id
                this.rightToRight = ConstraintLayout.LayoutParams.UNSET
            }
            binding.tvWatermark.layoutParams = this
        }
    }

    /**
     * 用户名(超过两个字截断)加号码
     */
    private fun updateTitleText() {
        val userName = UserManager.nickName().get()
        val mobilePhone = UserManager.mobile().get()
        val name = StringBuilder()

        // Example: a five-character nickname keeps its first two characters plus "...", then the
        // mobile string is appended with no separator. A name of two characters or fewer is used
        // whole.
        if (userName.length > 2) {
            name.append(userName.subSequence(0, 2))
            name.append("...")
        } else {
            name.append(userName)
        }

        name.append(mobilePhone)
        binding.tvWatermark.text = name.toString()
    }

    /**
     * 显示打卡弹框
     */
    private fun showClockInDialog() {
        // No dialog is shown without a course, because the dialog is built with a non-null entity.
        if (courseEntity == null) return

        // The dialog receives 0 in live mode and 1 in replay mode.
        val isLive = if (isLivePlay) 0 else 1

        val bitmap = captureBitmap()
        BFLearnClockInDialog(isLive, courseEntity!!, bitmap).show(supportFragmentManager, "LeranClockInDialog")

        StatisticsHelper.recordAction(if (isLivePlay) "app42" else "app48", pageTag)
    }

    /**
     * 竖屏和横屏UI
     */
    private fun setLandscapeMode(landscape: Boolean) {
        // Turns immersive fullscreen on or off on the window to match the orientation.
        if (landscape) {
            // 设置全屏沉浸式
            PipHelper.setFullscreen(window, true)
        } else {
            // 取消全屏沉浸式
            PipHelper.setFullscreen(window, false)
        }

        // In landscape, height 0 with the bottom constrained to the parent makes the player
        // stretch to fill it. The label starts at the collapsed string because the landscape chat
        // panel is made visible below.
        if (landscape) {
            binding.tvCollapsed.text = getString(StringRes.bf_land_collapsed)

            (binding.layoutPlayer.layoutParams as ConstraintLayout.LayoutParams).height = 0
            (binding.layoutPlayer.layoutParams as ConstraintLayout.LayoutParams).bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

            // The top bar and edit-send row lose their children but stay in place; the lock icon
            // is detached from its parent.
            binding.superVodPlayerView.findViewById<ViewGroup>(R.id.superplayer_rl_top)?.removeAllViews()
            binding.superVodPlayerView.findViewById<ViewGroup>(R.id.bottom_edit_send_rl)?.removeAllViews()

            binding.superVodPlayerView.findViewById<View>(R.id.superplayer_iv_lock)?.let {
                (it.parent as? ViewGroup)?.removeView(it)
            }

            // 添加横屏样式的底部控制条
            val bottomProgressBar = binding.superVodPlayerView.findViewById<LinearLayout>(R.id.superplayer_ll_bottom)
            // The custom bottom bar is added only once. The "fullScreen" tag marks it, so later
            // rotations find it and skip inflating a duplicate. In live mode it takes weight 1 in
            // the row, and the speed button is shown only in replay.
            if (bottomProgressBar != null && bottomProgressBar.findViewWithTag<View>("fullScreen") == null) {
                fullBinding = LayoutZenvetiaProBottomControlBinding.inflate(InflaterUtils.from(this), bottomProgressBar, false)
                val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                if (isLivePlay) {
                    lp.weight = 1F
                }
                fullBinding!!.root.tag = "fullScreen"
                bottomProgressBar.addView(fullBinding!!.root, lp)

                fullBinding!!.ivExitFull.setOnClickListener(::onFullScreenExitClick)

                fullBinding!!.tvSpeed.visibility = if (isLivePlay) View.GONE else View.VISIBLE
                fullBinding!!.tvSpeed.setOnClickListener(::onSpeedClick)
            }
        } else {
            // height: 218dp
            binding.layoutPlayer.layoutParams.height = (DensityUtils.getDensity() * 218).toInt()
            (binding.layoutPlayer.layoutParams as ConstraintLayout.LayoutParams).bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        }

        if (isLivePlay) {
            // In live mode the duration text is made transparent rather than hidden, so it keeps
            // its space in the bar.
            binding.superVodPlayerView.findViewById<TextView>(R.id.superplayer_tv_duration)?.setTextColor(Color.TRANSPARENT)
        }

        // Exactly one chat panel is visible: the portrait panel in portrait, or the landscape
        // panel with its collapse toggle in landscape.
        binding.layoutPortraitChat.visibility = if (landscape) View.GONE else View.VISIBLE
        binding.layoutChatLand.visibility = if (landscape) View.VISIBLE else View.GONE
        binding.tvCollapsed.visibility = if (landscape) View.VISIBLE else View.GONE
    }

    private fun onFullScreenExitClick(v: View) {
        binding.superVodPlayerView.quitFullScreen()
    }

    private fun onSpeedClick(v: View) {
        // Ignores taps while the last speed dialog is still visible, so a second one is not opened
        // on top of it.
        if (speedDialog != null && speedDialog!!.isVisible) {
            return
        }

        speedDialog = VideoSpeedPlayNewDialog.newInstance(speedIndex)
        speedDialog!!.setSpeedChangeListener(speedChangeListener)
        speedDialog!!.show(supportFragmentManager, "VideoSpeedPlayNewDialog")
        StatisticsHelper.recordAction("app53", pageTag)
    }

    /**
     * Maps the dialog index to a rate: 1 gives 1.25X, 2 gives 1.5X, 3 gives 2.0X, and 0 or any
     * other index keeps 1.0X. The label is set only when the landscape bar exists.
     */
    private val speedChangeListener = object : SpeedChangeListener() {
        override fun onSpeedChanged(index: Int) {
            super.onSpeedChanged(index)
            speedIndex = index

            var speed = 1F
            var speedName = "1.0X"
            when (index) {
                1 -> {
                    speed = 1.25F
                    speedName = "1.25X"
                }
                2 -> {
                    speed = 1.5F
                    speedName = "1.5X"
                }
                3 -> {
                    speed = 2F
                    speedName = "2.0X"
                }
            }
            fullBinding?.tvSpeed?.text = speedName
            // The rate is applied by reading the private mSuperPlayer field of SuperPlayerView
            // through reflection. If that field is missing, the lookup throws; if it holds
            // something other than a SuperPlayer, nothing changes.
            val playerField = Class.forName("com.tencent.liteav.superplayer.SuperPlayerView")
                .getDeclaredField("mSuperPlayer")
            playerField.isAccessible = true
            val player = playerField.get(binding.superVodPlayerView) as? SuperPlayer
            player?.setRate(speed)
        }
    }

    private fun showClockInTip() {
        binding.includePortraitChat.ivCheckInTip.visibility = View.VISIBLE
        // The tip hides itself five seconds after being shown; the delayed call is posted on the
        // tip view.
        binding.includePortraitChat.ivCheckInTip.postDelayed(::hideClockInTip, 5000)
    }

    private fun hideClockInTip() {
        binding.includePortraitChat.ivCheckInTip.visibility = View.GONE
    }

    /**
     * Hides every status overlay that has been inflated; overlays never inflated are null and
     * skipped. Callers run this before showing a single overlay.
     */
    fun hideStatusViews() {
        roomStatusView?.setViewVisible(false)

        pauseView?.setViewVisible(false)

        endView?.setViewVisible(false)

        playErrorView?.setViewVisible(false)
    }

    private val landChatAdapter: ChatListAdapter by lazy { ChatListAdapter() }

    private val portraitChatAdapter: ChatListAdapter by lazy { ChatListAdapter() }

    /**
     * Read-only view of liveRoom. It selects the full-screen chat path in the handler,
     * onReceiveMsg, onDanmuToggle and onConfigurationChanged.
     */
    private val isLiveRoom: Boolean
        get() = this.liveRoom

    /**
     * Live mode plays the given URL directly. Replay mode ignores url: a download entry whose
     * nStatus is 4 plays from its local path, anything else plays by fileId and psign from
     * loginReply's vods, and appId comes from vods or defaults to 0.
     */
    fun playVideo(url: String?, title: String?) {
        val model = SuperPlayerModel().apply {
            this.title = title
        }

        if (isLivePlay) {
            model.url = url
        } else {
            // 点播判断本地是否缓存
            replayEntity = downloadHelper.getEntityByProviderAndDownloadId("sunlands_pro", courseEntity?.videoSourcePro.toString())
            if (replayEntity?.nStatus == 4) {
                //已经下载，点播播放，否则播放网络
                model.url = replayEntity?.localPath
            } else {
                model.videoId = SuperPlayerVideoId().apply {
                    pSign = loginReply?.roomInfo?.vods?.psign
                    fileId = loginReply?.roomInfo?.vods?.fileId
                }
            }
            model.appId = loginReply?.roomInfo?.vods?.appId?.toInt() ?: 0
        }
        binding.superVodPlayerView.playWithModelNeedLicence(model)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must exist before initViews, initViewModels and the keyboard listener, all
        // of which reach views through it.
        binding = ActivityOnlineLivePlayerBinding.inflate(InflaterUtils.from(this))
        setContentView(binding.root)

        // The intent token configures LiveHttpClient; the chat login later uses the token from the
        // room data instead.
        token = intent?.getStringExtra("token")
        LiveHttpClient.setToken(token)
        LiveHttpClient.setEnabled(false)

        // 直播间常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // initViews runs before initViewModels, so the layout, adapters and click listeners are
        // set up before room data is requested.
        initViews()
        // 禁止悬浮窗
        disableFloatWindow()

        initViewModels()

        // Send buttons appear only while the keyboard is shown, and only in live mode; hiding the
        // keyboard hides both.
        KeyboardHelper.observe(this, object : KeyboardHelper.KeyboardListener {
            override fun onKeyboardShown(height: Int) {
                keyboardVisibleData.value = true
                binding.includeLandChat.sendBtn.visibility = if (isLivePlay) View.VISIBLE else View.GONE
                binding.includePortraitChat.sendBtn.visibility =  if (isLivePlay) View.VISIBLE else View.GONE
            }

            override fun onKeyboardHidden(height: Int) {
                keyboardVisibleData.value = false
                binding.includeLandChat.sendBtn.visibility = View.GONE
                binding.includePortraitChat.sendBtn.visibility = View.GONE
            }
        }, false)

        // The page-show statistic carries the task id as text, which is "null" when there is no
        // course.
        StatisticsHelper.recordAction(if (isLivePlay) "pro_liveplay_page_show" else "pro_replay_page_show",
            pageTag, courseEntity?.taskId.toString())
        StatisticsHelper.recordAction(if (isLivePlay) "app41" else "app47", pageTag)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops queued danmu and any delayed finish from the activity handler, then releases the
        // chat client and resets the player.
        handler.removeCallbacksAndMessages(null)
        chatClient?.release()

        binding.superVodPlayerView.resetPlayer()
    }

    override fun onPause() {
        super.onPause()
        // The player's pause and resume follow the activity lifecycle.
        binding.superVodPlayerView.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.superVodPlayerView.onResume()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // In live-room mode, reaching landscape locks the orientation to sensor landscape so it
        // stays landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE &&
            isLiveRoom
        ) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }

        // Every configuration change reapplies both the watermark anchoring and the panel layout
        // for the new orientation.
        val landscape =  newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        setPlayerLayout(landscape)
        setLandscapeMode(landscape)
    }
}
