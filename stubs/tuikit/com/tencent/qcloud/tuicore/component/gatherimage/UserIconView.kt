// Stand-in for TUIKit's TUICore component UserIconView: a plain container for a user's avatar.
package com.tencent.qcloud.tuicore.component.gatherimage

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class UserIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr)
