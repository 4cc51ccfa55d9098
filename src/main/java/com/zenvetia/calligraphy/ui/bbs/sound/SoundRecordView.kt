/*
 * Shows one SoundRecord as a play or stop label with its length, and drives the shared
 * AudioPlayerHolder player. setRecord stores the clip and redraws. A tap stops the player when it
 * is busy with this clip's path, otherwise plays that path, then redraws from the player's state.
 */
package com.zenvetia.calligraphy.ui.bbs.sound

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/** A recorded clip: its length, and a tap plays it or stops it. */
class SoundRecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    /**
     * Null until setRecord is called; while it is null, taps and redraws do nothing.
     */
    private var record: SoundRecord? = null

    init {
        gravity = Gravity.CENTER_VERTICAL
        setTextColor(Color.parseColor("#333333"))
        setOnClickListener {
            val r = record ?: return@setOnClickListener
            val player = AudioPlayerHolder.getInstance()
            if (player.isPlaying() && player.currentSource == r.path) player.stop() else player.play(r.path)
            show()
        }
    }

    fun setRecord(record: SoundRecord?) {
        this.record = record
        show()
    }

    private fun show() {
        val r = record ?: return
        val playing = AudioPlayerHolder.getInstance().isPlaying() && AudioPlayerHolder.getInstance().currentSource == r.path
        text = (if (playing) "■ 停止  " else "▶ 播放  ") + "${r.duration}\""
    }
}
