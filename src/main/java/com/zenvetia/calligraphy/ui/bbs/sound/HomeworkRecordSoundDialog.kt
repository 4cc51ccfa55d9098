/*
 * Builds its layout in code: a hint and a single button, whose action depends on whether a
 * recorder is running. start checks the permission and sets up a MediaRecorder that writes an AAC
 * file in the cache directory. finish stops it, works out the length in seconds, passes the file
 * to the listener and closes the sheet. If the view is destroyed during a recording, that recorder
 * is stopped and released without a report.
 */
package com.zenvetia.calligraphy.ui.bbs.sound

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.MediaRecorder
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.File

/**
 * Records a voice answer for a homework (up to [MAX_SECONDS] s): the first tap starts recording,
 * the second stops it and hands the clip to the [RecordListener]. Recording needs RECORD_AUDIO.
 */
class HomeworkRecordSoundDialog : BottomSheetDialogFragment() {

    interface RecordListener {
        fun onRecordFinished(record: SoundRecord)
    }

    /**
     * Set only by newInstance.
     */
    private var listener: RecordListener? = null
    /**
     * Null means idle; the button uses it to choose between start and finish.
     */
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    /**
     * The elapsedRealtime at the moment recording began, used to work out the clip's length.
     */
    private var startedAt = 0L
    private lateinit var button: TextView
    private lateinit var hint: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val pad = (24 * resources.displayMetrics.density).toInt()
        hint = TextView(context).apply { text = "点击开始录音，最长${MAX_SECONDS}秒"; gravity = Gravity.CENTER; setTextColor(Color.parseColor("#999999")) }
        button = TextView(context).apply {
            text = "开始录音"
            gravity = Gravity.CENTER
            textSize = 16f
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#FF9335"))
            setOnClickListener { if (recorder == null) start() else finish() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(pad, pad, pad, pad)
            addView(hint)
            addView(button, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad * 2).apply { topMargin = pad })
        }
    }

    private fun start() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Nothing is recorded yet; onRequestPermissionsResult calls start again once the
            // permission is granted.
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_AUDIO)
            return
        }
        // The timestamp in the name gives each recording its own file.
        val out = File(requireContext().cacheDir, "homework_${System.currentTimeMillis()}.m4a")
        @Suppress("DEPRECATION")
        val r = MediaRecorder()
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setOutputFile(out.absolutePath)
            // The limit is 60 × 1000 = 60000 ms.
            r.setMaxDuration(MAX_SECONDS * 1000)
            // When the limit is reached, the clip is finished the same way as a second tap.
            r.setOnInfoListener { _, what, _ -> if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) finish() }
            r.prepare()
            r.start()
        } catch (e: Exception) {
            // If setup fails, the recorder field stays null, so the next tap tries start again.
            r.release()
            hint.text = "录音失败，请重试"
            return
        }
        // These fields are set only once recording has really started.
        recorder = r
        file = out
        startedAt = SystemClock.elapsedRealtime()
        button.text = "结束录音"
        hint.text = "正在录音…"
    }

    private fun finish() {
        val r = recorder ?: return
        // Cleared first, so a second call, such as a tap together with the time limit, returns at
        // the line above.
        recorder = null
        // MediaRecorder.stop throws when no valid audio was captured, for example right after
        // start; that case deletes the file and resets the button.
        val stopped = runCatching { r.stop() }.isSuccess
        r.release()
        if (!stopped) {
            file?.delete()
            file = null
            button.text = "开始录音"
            hint.text = "录音失败，请重试"
            return
        }
        // The length is rounded down but is at least 1: 2700 ms gives 2, and 400 ms gives 1.
        val seconds = ((SystemClock.elapsedRealtime() - startedAt) / 1000).toInt().coerceAtLeast(1)
        file?.let { listener?.onRecordFinished(SoundRecord(it.absolutePath, seconds)) }
        // This variant still dismisses when called after the state has been saved.
        dismissAllowingStateLoss()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, since only RECORD_AUDIO is requested.
        if (requestCode == REQUEST_AUDIO && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) start()
    }

    override fun onDestroyView() {
        // stop may throw here, so it is wrapped; the recorder is released either way.
        recorder?.let { runCatching { it.stop() }; it.release() }
        recorder = null
        super.onDestroyView()
    }

    companion object {
        const val MAX_SECONDS = 60
        /**
         * Matched in onRequestPermissionsResult to find this request's answer.
         */
        private const val REQUEST_AUDIO = 21

        fun newInstance(listener: RecordListener) = HomeworkRecordSoundDialog().also { it.listener = listener }
    }
}
