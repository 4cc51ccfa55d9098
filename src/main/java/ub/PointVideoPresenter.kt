package ub

import com.zenvetia.course.ui.video.fragvideo.control.VideoPlayerControl

/** The chapters of a point (recorded) video: a chosen chapter's time (seconds, "83.7") is where the video goes. */
class PointVideoPresenter(private val control: VideoPlayerControl) {
    fun seekTo(time: String) {
        val seconds = time.toFloatOrNull() ?: return
        control.seekTo((seconds * 1000).toInt())
    }
}
