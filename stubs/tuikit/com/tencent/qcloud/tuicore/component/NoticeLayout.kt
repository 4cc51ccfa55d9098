// Stand-in for TUIKit's TUICore component NoticeLayout: a plain container for the notice bar above a chat.
package com.tencent.qcloud.tuicore.component

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class NoticeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr)
