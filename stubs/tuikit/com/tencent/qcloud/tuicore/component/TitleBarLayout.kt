// Stand-in for TUIKit's TUICore component TitleBarLayout: a plain container for a chat page's title bar.
package com.tencent.qcloud.tuicore.component

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class TitleBarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr)
