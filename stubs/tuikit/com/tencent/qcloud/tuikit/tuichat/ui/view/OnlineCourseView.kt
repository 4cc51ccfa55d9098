// Stand-in for TUIKit's TUIChat view OnlineCourseView: a plain container for the online-course bar of a chat page.
package com.tencent.qcloud.tuikit.tuichat.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class OnlineCourseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr)
