// Stand-in for TUIKit's TUIChat page TUIGroupChatActivity: a plain group chat page (title, message list, input); no IM server.
// As in the app's TUIChat, the page keeps the class's course state for its input panel's course bar.
package com.tencent.qcloud.tuikit.tuichat.ui.page

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.tencent.qcloud.tuicore.component.TitleBarLayout
import com.tencent.qcloud.tuikit.tuichat.ui.page.vm.CourseStatusInterface
import com.tencent.qcloud.tuikit.tuichat.ui.page.vm.MineViewModel
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.InputView
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.MessageRecyclerView

class TUIGroupChatActivity : AppCompatActivity(), CourseStatusInterface {
    /** The group's id and name, from the extras "chatId" and "chatName". */
    val groupId: String? get() = intent?.getStringExtra("chatId")
    val groupName: String? get() = intent?.getStringExtra("chatName")

    override val courseStatusViewModel: MineViewModel by lazy { ViewModelProvider(this)[MineViewModel::class.java] }
    override val thisLifeCycleOwner: LifecycleOwner get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = { weight: Float -> LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, if (weight > 0) 0 else LinearLayout.LayoutParams.WRAP_CONTENT, weight) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TitleBarLayout(context).apply { addView(TextView(context).apply { text = groupName ?: groupId }) }, params(0f))
            addView(MessageRecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }, params(1f))
            addView(InputView(context), params(0f))
        })
    }
}
