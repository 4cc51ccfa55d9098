/*
 * Shows a player screen for a list of MuseDetailList items and drives playback through
 * AudioPlayerManager and AudioPlayService. Data flows in one direction. onCreate hands the list
 * and the starting id to the service. The activity then observes the manager's LiveData streams
 * and copies each value into the views. Clicks and seek gestures go back to the manager as
 * commands. The same AudioPlayerManager instance supplies the playlist, the prepared state and the
 * duration that the seek and mode logic read.
 */
package com.zenvetia.dailystudy.usercenter.ui.psychology.play

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.ToastUtils
import com.zenvetia.appblogic.R
import com.zenvetia.appblogic.databinding.ActivityAudioPlayerBinding
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.ui.psychology.MuseDetailList
import com.zenvetia.dailystudy.usercenter.ui.psychology.MuseShareDialog
import java.util.Formatter

class AudioPlayerActivity : BaseActivity() {

    /**
     * The intent list is used when it is non-empty. Otherwise the manager's current playlist is
     * used if it is an ArrayList, and failing both the list is empty. This lets the screen reopen
     * without extras and keep showing the running playlist.
     */
    private val audioList by lazy {
        (intent?.getParcelableArrayListExtra<MuseDetailList>(KEY_AUDIO_LIST) ?: arrayListOf())
            .takeIf { it.isNotEmpty() } ?: AudioPlayerManager.getInstance().playlist() as? ArrayList ?: arrayListOf<MuseDetailList>()
    }
    /**
     * A zero or missing extra falls back to the manager's current detail id, then to 0. Being
     * lazy, the value is fixed at first read and does not follow later track changes.
     */
    private val currentAudioId: Int by lazy {
        intent?.getIntExtra(KEY_CURRENT_ID, 0).takeIf { it != 0 } ?: (AudioPlayerManager.getInstance().currentDetail()?.courseDetailId
            ?: 0)
    }

    /**
     * Holds the last created dialog only so a second request can see that it is still visible.
     */
    private var shareDialog: MuseShareDialog? = null
    /**
     * A single lazily created instance is reused, so showAudioList checks its visibility instead
     * of creating a new one each time.
     */
    private val audioListDialog by lazy {
        AudioListDialog.newInstance()
    }

    private lateinit var binding: ActivityAudioPlayerBinding

    /**
     * Assigned in setupActionBar; bindAudioInfo and resetPlayerUi write to it, so it must be set
     * before any observer fires.
     */
    private lateinit var tvTitle: TextView

    private fun setupActionBar() {
        actionbarView.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.transparent
            )
        )
        // Tints the back arrow white to match the white title on the transparent bar.
        actionbarView.findViewById<ImageView>(com.zenvetia.core.R.id.actionbarButtonBack).imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, com.zenvetia.core.R.color.white))
        tvTitle = actionbarView.findViewById(com.zenvetia.core.R.id.actionbarTitle)
        tvTitle.setTextColor(ContextCompat.getColor(this, com.zenvetia.core.R.color.white))
    }

    /**
     * A null audio becomes empty strings for image, title and intro, so the dialog is still
     * created.
     */
    private fun showShareDialog(currentAudio: MuseDetailList?) {
        // Skips creation while a previous dialog is showing, so repeated taps or deliveries do not
        // stack dialogs.
        if (shareDialog?.isVisible == true) return
        shareDialog = MuseShareDialog.newInstance(
            currentAudio?.backgroundImg ?: "",
            currentAudio?.title ?: "",
            currentAudio?.briefIntroduction ?: ""
        )
        shareDialog?.showNow(supportFragmentManager, "MuseShareDialog")
    }

    /**
     * Resets progress and the elapsed text before showing the new item, so the previous track's
     * position does not linger.
     */
    private fun bindAudioInfo(audio: MuseDetailList) {
        tvTitle.text = audio.title
        binding.c.setImageURI(audio.backgroundImg ?: "")
        binding.f.secondaryProgress = 0
        binding.f.progress = 0
        binding.i.text = getString(R.string.audio_player_start_time)
        // Duration is multiplied by 1000, so it is handled as seconds here while f and formatTime
        // work in milliseconds; a null duration gives 0. The duration observer later replaces this
        // max with its own value.
        binding.f.max = (audio.duration ?: 0) * 1000
        binding.l.text = formatTime((audio.duration ?: 0) * 1000)
    }

    companion object {

        /**
         * These keys must match the reads in audioList and currentAudioId.
         */
        private const val KEY_AUDIO_LIST = "audioList"
        private const val KEY_CURRENT_ID = "currentAudioId"

        /**
         * Builds the launch intent that the lazy fields read back.
         */
        fun build(
            context: Context,
            audioList: ArrayList<MuseDetailList>,
            currentAudioId: Int
        ): Intent {
            return Intent(context, AudioPlayerActivity::class.java).also {
                it.putParcelableArrayListExtra(KEY_AUDIO_LIST, audioList)
                it.putExtra(KEY_CURRENT_ID, currentAudioId)
            }
        }
    }

    /**
     * setupActionBar runs before the observers so tvTitle is assigned. startPlayback runs before
     * observeManager so the service receives the list before the streams are watched.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityAudioPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setupActionBar()
        startPlayback()
        observeManager()
        setupListeners()
    }

    /**
     * Uses the fixed currentAudioId; if that id is not in the manager's playlist, the button keeps
     * its current look.
     */
    private fun updatePlayModeButton(playMode: Int) {
        val currentDetail = AudioPlayerManager.getInstance().playlist().firstOrNull {
            it.courseDetailId == currentAudioId
        }
        if (currentDetail == null) return
        // Modes 9 and 99 choose their label by playlist size: a list of one or fewer gets the
        // close-loop or open-loop text, and a longer list gets the single-play or single-loop
        // text. Mode 999 always shows order play, and any other value leaves j unchanged.
        when (playMode) {
            9 -> {
                if (AudioPlayerManager.getInstance().playListSize() <= 1) {
                    binding.j.setCompoundDrawablesWithIntrinsicBounds(
                        0, R.drawable.audio_single_loop_mode_close_icon, 0, 0
                    )
                    binding.j.text = getString(R.string.al_close_loop)
                } else {
                    binding.j.setCompoundDrawablesWithIntrinsicBounds(
                        0, R.drawable.audio_single_mode_icon, 0, 0
                    )
                    binding.j.text = getString(R.string.al_single_play)
                }
            }

            99 -> {
                if (AudioPlayerManager.getInstance().playListSize() <= 1) {
                    binding.j.setCompoundDrawablesWithIntrinsicBounds(
                        0, R.drawable.audio_single_loop_mode_open_icon, 0, 0
                    )
                    binding.j.text = getString(R.string.al_open_loop)
                } else {
                    binding.j.setCompoundDrawablesWithIntrinsicBounds(
                        0, R.drawable.audio_single_loop_mode_open_icon, 0, 0
                    )
                    binding.j.text = getString(R.string.al_single_loop)
                }
            }

            999 -> {
                binding.j.setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.audio_order_mode_icon, 0, 0
                )
                binding.j.text = getString(R.string.al_order_play)
            }
        }
    }

    private fun updatePlayButton(state: Int) {
        // States 100 and 400 show the pause icon, and 200 and 300 show the play icon; any other
        // value leaves the icon unchanged.
        when (state) {
            100 -> {
                binding.e.setImageResource(R.drawable.audio_pause_icon)
            }

            200 -> {
                binding.e.setImageResource(R.drawable.audio_play_icon)
            }

            300 -> {
                binding.e.setImageResource(R.drawable.audio_play_icon)
            }

            400 -> {
                binding.e.setImageResource(R.drawable.audio_pause_icon)
            }
        }
    }

    /**
     * Sets j's starting look from the size of audioList before the manager reports a mode.
     */
    private fun startPlayback() {
        val s = audioList.size
        // The value is a View visibility: 4 (INVISIBLE) hides h for lists of one or fewer items,
        // and 0 (VISIBLE) shows it otherwise.
        val col = if (s <= 1) {
            binding.j.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.audio_single_loop_mode_open_icon, 0, 0
            )
            binding.j.text = getString(R.string.al_open_loop)
            4
        } else {
            binding.j.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.audio_single_mode_icon, 0, 0
            )
            binding.j.text = getString(R.string.al_single_play)
            0
        }
        binding.h.visibility = col
        // The chosen list and id go to the service, which is started as a foreground service.
        val intent = AudioPlayService.newIntent(this, audioList, currentAudioId)
        startForegroundService(intent)
    }

    private fun observeManager() {
        // Each observer is tied to this activity's lifecycle, so updates stop when the screen is
        // destroyed.
        AudioPlayerManager.getInstance().liveData().currentAudio().observe(this) {
            bindAudioInfo(it)
        }
        AudioPlayerManager.getInstance().liveData().playState().observe(this) {
            updatePlayButton(it)
        }
        AudioPlayerManager.getInstance().liveData().position().observe(this) {
            updateProgress(it)
        }
        AudioPlayerManager.getInstance().liveData().bufferProgress().observe(this) {
            binding.f.secondaryProgress = it
        }
        AudioPlayerManager.getInstance().liveData().playMode().observe(this) {
            updatePlayModeButton(it)
        }
        AudioPlayerManager.getInstance().liveData().onCompleted().observe(this) {
            resetPlayerUi()
        }
        // The manager's duration is used as-is for f's max and the total-time text, replacing the
        // value set in bindAudioInfo.
        AudioPlayerManager.getInstance().liveData().duration().observe(this) {
            binding.f.max = it
            binding.l.text = formatTime(it)
        }
        // The flag is set on the delivered object itself, so a later delivery of that same object
        // does not reopen the dialog.
        AudioPlayerManager.getInstance().liveData().currentDetail().observe(this) {
            if (!it.isShowShareDialog) {
                showShareDialog(it)
                it.isShowShareDialog = true
            }
        }
    }

    private fun setupListeners() {
        // 进度条拖动监听
        binding.f.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Runs for programmatic changes too, so updateProgress and the seek buttons also
            // refresh the elapsed text through here.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.i.text = formatTime(seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // The seek is sent only when the gesture ends. If the player is not prepared, the
            // position snaps back to 0 and a loading toast is shown.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val playerManager = AudioPlayerManager.getInstance()
                if (playerManager.isPrepared()) {
                    playerManager.seekTo(seekBar.progress)
                } else {
                    updateProgress(0)
                    ToastUtils.showToast(
                        this@AudioPlayerActivity,
                        getString(R.string.al_load_resource)
                    )
                }
            }
        })
        // 点击监听
        binding.b.setOnClickListener { seekBack(it) }
        binding.d.setOnClickListener { seekForward(it) }
        binding.e.setOnClickListener { togglePlay(it) }
        binding.j.setOnClickListener { switchPlayMode(it) }
        binding.h.setOnClickListener { showAudioList(it) }
        // Shares whatever the manager holds as current, which may be null.
        binding.k.setOnClickListener { showShareDialog(AudioPlayerManager.getInstance().currentDetail()) }
    }

    private fun togglePlay(view: View) {
        AudioPlayerManager.getInstance().togglePlay()
    }

    private fun switchPlayMode(view: View) {
        AudioPlayerManager.getInstance().switchPlayMode()
    }

    private fun showAudioList(view: View) {
        // Guards against showing the same fragment instance twice.
        if (!audioListDialog.isVisible) {
            audioListDialog.showNow(supportFragmentManager, "AudioListDialog")
        }
    }

    private fun seekBack(view: View) {
        val playerManager = AudioPlayerManager.getInstance()
        if (!playerManager.isPrepared()) return
        // The target is clamped at 0. Example: progress 10,000 minus 15,000 gives -5,000, which
        // becomes 0.
        val targetPosition = (binding.f.progress - 15_000).let { if (it <= 0) 0 else it }
        binding.i.text = formatTime(targetPosition)
        binding.f.progress = targetPosition
        playerManager.seekTo(targetPosition)
    }

    private fun seekForward(view: View) {
        val playerManager = AudioPlayerManager.getInstance()
        if (!playerManager.isPrepared()) return
        // The target is clamped to the manager's duration. Example: 290,000 plus 15,000 against a
        // duration of 300,000 gives 300,000.
        val targetPosition =
            (binding.f.progress + 15_000).let { if (it >= playerManager.duration()) playerManager.duration() else it }
        binding.i.text = formatTime(targetPosition)
        binding.f.progress = targetPosition
        playerManager.seekTo(targetPosition)
    }

    /**
     * Called on completion; clears the title and image and puts both time texts back to the start
     * string.
     */
    private fun resetPlayerUi() {
        tvTitle.text = ""
        binding.c.setImageURI("")
        binding.e.setImageResource(R.drawable.audio_pause_icon)
        binding.i.text = getString(R.string.audio_player_start_time)
        binding.l.text = getString(R.string.audio_player_start_time)
        binding.f.max = 1
        binding.f.secondaryProgress = 0
        binding.f.progress = 0
    }

    private fun updateProgress(position: Int) {
        binding.i.text = formatTime(position)
        binding.f.progress = position
    }

    //返回 00:00格式时间
    fun formatTime(millis: Int): String {
        // 计算总秒数
        val totalSeconds: Int = millis / 1000
        // 计算分钟和剩余秒数
        val seconds = totalSeconds % 60
        // Hours are split off here and then folded back into minutes, so the result is never in an
        // hour format.
        val totalMinutes = totalSeconds / 60
        val minutes = totalMinutes % 60
        val hours = totalMinutes / 60
        // Example: 3,725,000 ms gives 3,725 s, so seconds is 5, totalMinutes is 62, minutes is 2
        // and hours is 1, which recombine to 62 and format as "62:05".
        val totalMinutesRemaining = hours * 60 + minutes // 总分钟数

        // 格式化成 "分:秒" 的格式
        return Formatter().format("%02d:%02d", totalMinutesRemaining, seconds).toString()
    }
}
