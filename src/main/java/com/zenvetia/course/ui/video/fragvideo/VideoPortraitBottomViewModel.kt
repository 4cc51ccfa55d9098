package com.zenvetia.course.ui.video.fragvideo

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.sunlands.sunlands_live_sdk.websocket.packet.roomclient.Promote
import com.zenvetia.course.ui.video.fragvideo.control.VideoPlayerControl

/** The portrait area's view of the room control: whether the video plays and the promotions on show. */
class VideoPortraitBottomViewModel(application: Application, private val control: VideoPlayerControl) : AndroidViewModel(application) {
    fun playingState(): LiveData<Boolean> = control.videoViewModel().playing()

    fun promoteState(): LiveData<List<Promote>> = control.roomData.displayPromotes
}
