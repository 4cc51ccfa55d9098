package com.zenvetia.player.video

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvetia.calligraphy.base.view.AvatarOverlayView
import com.zenvetia.calligraphy.ui.bbs.postdetail.VideoExtInfo

/** The study guide over a post's video: the avatars of who studied its course and the guide's text, faded in. */
class VideoStudyGuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val avatars = AvatarOverlayView(context)
    private val text = TextView(context).apply { setTextColor(Color.WHITE) }

    init {
        orientation = HORIZONTAL
        addView(avatars)
        addView(text)
    }

    fun setData(info: VideoExtInfo) {
        avatars.setAvatars(info.studyCourseStudentList.orEmpty().mapNotNull { it.avatar })
        text.text = info.text
    }

    fun start() {
        alpha = 0f
        animate().alpha(1f).setDuration(600).start()
    }
}
