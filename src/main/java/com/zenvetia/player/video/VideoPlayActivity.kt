/*
 * Plays one video, whose URL comes from the launching intent, on a screen that requires login, and
 * returns post data to the caller when the user leaves. onCreate makes the window edge-to-edge,
 * starts a TxVideoPlayer only when the URL is non-empty, observes the view model and wires up the
 * click and inset listeners. When the player reports BEGIN, the activity marks itself playing,
 * adds the overlay fragment and lays out the video view from the video's size. Full screen is
 * driven by orientation: setFullScreen only requests an orientation, and onConfigurationChanged
 * then updates the flag and the system bars and rebuilds the overlay. The player exists only when
 * the URL was valid, so the lifecycle callbacks check it before use.
 */
package com.zenvetia.player.video

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isGone
import androidx.core.view.updateLayoutParams
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvetia.appblogic.databinding.ActivityVideoPalyBinding
import com.zenvetia.calligraphy.base.BaseNeedLoginActivity
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.ui.bbs.user.UserPageViewModel
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.calligraphy.utils.WindowInsetsHelper
import com.zenvetia.player.PlayerCallback
import com.zenvetia.player.PlayerStatus
import com.zenvetia.player.TxVideoPlayer
import com.zenvetia.player.VideoPlayer
import com.zenvetia.appttstudy.R
import java.io.Serializable

@Route(path = "/app/VideoPlayActivity")
class VideoPlayActivity : BaseNeedLoginActivity() {

    private lateinit var binding: ActivityVideoPalyBinding
    lateinit var player: VideoPlayer
    private lateinit var floatFragment: VideoFloatFragment

    /**
     * Set only in onConfigurationChanged from the orientation actually delivered, not when
     * setFullScreen makes its request.
     */
    private var isFullScreen = false
    /**
     * Decides whether onResume resumes playback. It becomes true on BEGIN or on a resume tap, and
     * false on a pause tap.
     */
    private var isPlaying = false

    private val insetsController by lazy { WindowCompat.getInsetsController(window, window.decorView) }
    private val viewModel: VideoPlayViewModel by viewModels()
    private val userViewModel: UserPageViewModel by viewModels { ViewModelFactories.provideViewModelFactory(this) }

    /**
     * Empty when the extra is missing, and playIfValid treats empty as an invalid address.
     */
    private val url by lazy { intent?.getStringExtra("url") ?: "" }
    /**
     * 0 stands for "no post", so loadPost is skipped in observeData and onLoginStateChanged.
     */
    private val postId by lazy {
        intent?.getIntExtra("postId", 0) ?: 0
    }

    /**
     * Only asks the system to rotate. isFullScreen and the system bars change later, in
     * onConfigurationChanged.
     */
    private fun setFullScreen(isFull: Boolean) {
        requestedOrientation = if (isFull)
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    private fun startPlayer(){
        player = TxVideoPlayer(this, url)
        player.setView(binding.txVideoView)
        player.setRenderMode(1)
        player.setCallback(object : PlayerCallback {
            override fun onEvent(bundle: Bundle) {
                // Drops player events that arrive while the activity is finishing or destroyed.
                if(!isFinishing && !isDestroyed){
                    viewModel.handlePlayerEvent(bundle)
                }
            }

            override fun onStatusChanged(status: PlayerStatus) {
                when (status) {
                    PlayerStatus.BEGIN -> {
                        isPlaying = true
                        // The overlay is added only once playback begins, and the updateLayout
                        // call inside it reads the video width and height from the player.
                        showFloatFragment()
                    }

                    PlayerStatus.ERROR -> ToastUtils2.showToast("视频加载失败")

                    else -> {}
                }
            }
        })
        player.startPlay()
    }

    private fun setupWindow() {
        // Content draws under the system bars, and the inset listener in bindListeners adds the
        // margins back.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        with(window) {
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = Color.BLACK
            navigationBarDividerColor = Color.TRANSPARENT
        }
    }

    private fun playIfValid() {
        if (url.isNotEmpty()) {
            startPlayer()
        } else {
            ToastUtils2.showToast("无效的播放地址")
        }
    }

    private fun observeData() {
        // Every emission calls refreshPost, and the author is loaded only when the status is not
        // 1.
        viewModel.detailData().observe(this) { data ->
            if (data.status() != 1) {
                userViewModel.loadUser(data.userId())
            }
            viewModel.refreshPost(postId)
        }

        viewModel.playingState().observe(this) { playing ->
            binding.ivPlay.visibility = if (playing) View.GONE else View.VISIBLE
        }

        if (postId != 0) {
            viewModel.loadPost(postId)
        }
    }

    private fun showFloatFragment() {
        supportFragmentManager.beginTransaction()
            .replace(binding.fragmentContainer.id, VideoFloatFragment.newInstance(isFullScreen).also {
                floatFragment = it
            })
            .commitAllowingStateLoss()

        updateLayout()
    }

    private fun bindListeners() {
        val rootView = window.decorView
        // 根据窗口 insets 调整根布局底部边距和浮层容器顶部边距
        WindowInsetsHelper.setInsetsListener(rootView) { top, bottom ->
            binding.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // The bottom inset lifts the whole layout above the navigation bar.
                bottomMargin = bottom
            }
            binding.fragmentContainer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // The top inset pushes the overlay below the status bar.
                topMargin = top
            }
        }

        binding.tvFullScreen.setOnClickListener(::onFullScreenClick)
        binding.ivPlay.setOnClickListener(::onPlayClick)
        binding.root.setOnClickListener(::onRootClick)
    }

    private fun onFullScreenClick(view: View) {
        setFullScreen(true)
    }

    private fun onPlayClick(view: View) {
        // takeIf gives null when the player is not playing, so the elvis branch resumes instead of
        // pausing.
        player.isPlaying.takeIf { it }?.run {
            isPlaying = false
            player.pause()
            binding.ivPlay.setImageResource(R.drawable.video_preview_play_icon)

        } ?: run {
            isPlaying = true
            player.resume()
            binding.ivPlay.setImageResource(R.drawable.video_preview_pause_icon)
        }
    }

    private fun onRootClick(view: View) {
        viewModel.togglePlay()
    }

    private fun setResultData() {
        // When no detail has loaded, nothing is set and the caller gets the default result.
        viewModel.detailData().value?.let {
            val intent = Intent()
            intent.putExtra(
                "bundleDataExt", it.postPraiseCount.value ?: -1
            )
            intent.putExtra("bundleDataExt1", it.bundleData1.value as Serializable?)
            intent.putExtra("bundleDataExt2", it.bundleData2.value as Serializable?)
            setResult(RESULT_OK, intent)
        }
    }

    private fun updateLayout() {
        val videoWidth = player.getVideoWidth()
        val videoHeight = player.getVideoHeight()
        // A 1920x1080 video counts as wide (true), while 1080x1920 or a square video gives false.
        val isScaleUp = videoWidth > videoHeight

        // The full-screen button shows only for a wide video while in portrait.
        binding.tvFullScreen.isGone = !isScaleUp || isFullScreen

        binding.txVideoView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // A wide video in portrait is pinned below the top of the overlay container with no
            // bottom constraint, and any other case is centred vertically in the parent.
            if (!isFullScreen && isScaleUp) {
                width = ConstraintLayout.LayoutParams.MATCH_PARENT
                height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                topToTop = binding.fragmentContainer.id
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                // Converts 190 dp to pixels, so a density of 3 gives 570 px.
                topMargin = (DensityUtils.ScreenInfo.density() * 190).toInt()
            } else {
                width = ConstraintLayout.LayoutParams.MATCH_PARENT
                height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = 0
            }
        }
    }

    override fun onLoginStateChanged() {
        super.onLoginStateChanged()
        // Reloads the post after login changes.
        if (postId != 0) {
            viewModel.loadPost(postId)
        }
    }

    override fun onBackPressed() {
        // In full screen, back rotates to portrait instead of closing the screen.
        if (isFullScreen) {
            setFullScreen(false)
        } else {
            setResultData()
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape means full screen, and any other orientation means not full screen.
        isFullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        with(insetsController) {
            if (isFullScreen) {
                hide(WindowInsetsCompat.Type.systemBars())
                // Hidden bars reappear for a moment when the user swipes from an edge.
                systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            } else {
                show(WindowInsetsCompat.Type.systemBars())
            }
        }
        // The overlay is rebuilt for the new mode only when a player exists.
        if (::player.isInitialized) {
            showFloatFragment()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityVideoPalyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setupWindow()
        playIfValid()
        observeData()
        bindListeners()
        // Records a view of this detail page, tagged with the post id (0 when there is none).
        EventTracker.trackEvent(
            "app133", "tiezi_video_detail_page1", arrayOf(postId.toString())
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // 播放地址无效时播放器未创建
        if (::player.isInitialized) {
            player.release()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses in the background but keeps isPlaying, so onResume knows to restart playback.
        if (::player.isInitialized) {
            player.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        // isPlaying only turns true through the player's callback or a resume tap on the player,
        // so a player exists at this point.
        if (isPlaying) {
            player.resume()
        }
    }
}
