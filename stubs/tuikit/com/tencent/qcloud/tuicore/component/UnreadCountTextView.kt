// Stand-in for TUIKit's TUICore component UnreadCountTextView: a plain text view for an unread count.
package com.tencent.qcloud.tuicore.component

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class UnreadCountTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextView(context, attrs, defStyleAttr)
