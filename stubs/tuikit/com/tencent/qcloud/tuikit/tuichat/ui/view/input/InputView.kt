// Stand-in for TUIKit's TUIChat view InputView: a plain container for a chat page's input area,
// topped, as in the app's TUIChat, by the course bar (InputCourseFunView).
package com.tencent.qcloud.tuikit.tuichat.ui.view.input

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.tencent.qcloud.tuikit.tuichat.ui.view.InputCourseFunView

class InputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    init {
        orientation = VERTICAL
        addView(InputCourseFunView(context))
    }
}
