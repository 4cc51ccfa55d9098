// Stand-in for TUIKit's TUIChat view MessageRecyclerView: a plain container for a chat page's message list.
package com.tencent.qcloud.tuikit.tuichat.ui.view.message

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class MessageRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr)
