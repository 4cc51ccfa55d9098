/*
 * Video player built on JzvdStd that resizes itself to the video's aspect ratio once the video
 * size is known, reports fullscreen and start taps to EventTracker, and sets the volume to zero
 * once playback is prepared.
 */
package com.zenvetia.dailystudy.learn.course

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import cn.jzvd.JzvdStd
import com.zenvetia.calligraphy.utils.DensityUtils2
import com.zenvetia.calligraphy.utils.EventTracker

class CourseDetailMuteJzvd : JzvdStd {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    // Stretches the player to full width and keeps the video's aspect ratio
    private fun adjustVideoHeight(width: Int, height: Int) {
        // Guards the division below, since a zero width or height can be reported before the size
        // is known.
        if (width == 0 || height == 0) {
            return
        }
        layoutParams.apply {
            // Assumes the parent is a ConstraintLayout; any other parent makes this cast throw.
            this as ConstraintLayout.LayoutParams
            this.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            // Example: screen width 1080 and a 1920x1080 video give 1080 * 1080 / 1920 = 607
            // pixels high.
            this.height = DensityUtils2.getScreenWidth(context) * height / width
        }.also {
            // Reassigning the params is what makes the view lay out again with the new size.
            layoutParams = it
        }
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        super.onVideoSizeChanged(width, height)
        adjustVideoHeight(width, height)
    }

    override fun clickFullscreen() {
        super.clickFullscreen()
        EventTracker.reportEvent("1025", "7003")
    }

    override fun clickStart() {
        super.clickStart()
        // Checked after super, so the value reflects the state the tap produced: "1" if now
        // playing, "0" otherwise.
        if (state == STATE_PLAYING) {
            EventTracker.reportEventWithValues("1024", "7003", arrayOf("1"))
        } else {
            EventTracker.reportEventWithValues("1024", "7003", arrayOf("0"))
        }
    }

    override fun onPrepared() {
        super.onPrepared()
        // Playback stays muted
        mediaInterface?.setVolume(.0f, .0f)
    }
}
