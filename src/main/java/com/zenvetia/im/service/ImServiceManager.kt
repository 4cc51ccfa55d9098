package com.zenvetia.im.service

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.AppContextHolder
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIGroupChatActivity
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo

/**
 * The IM conversations of the signed-in IM user (kept per user, in memory) and opening a chat with
 * someone. sessions holds the conversations as loaded; snapshots is told each change.
 */
class ImServiceManager private constructor() {

    private val byUser = HashMap<String, MutableList<ConversationInfo>>()
    private val sessionsData = MutableLiveData<List<ConversationInfo>>()
    private val snapshotsData = MutableLiveData<List<ConversationInfo>>()

    val sessions: LiveData<List<ConversationInfo>> get() = sessionsData
    val snapshots: LiveData<List<ConversationInfo>> get() = snapshotsData

    private fun current(): MutableList<ConversationInfo> = byUser.getOrPut(TUILogin.getLoginUser() ?: "") { ArrayList() }

    /** Hands the signed-in user's conversations to [sessions]. */
    fun loadSessions() {
        sessionsData.postValue(current().toList())
    }

    fun getSession(userId: String): ConversationInfo? = current().firstOrNull { it.id == userId }

    /** Opens the chat with [imUserId] ([name] as its title), starting the conversation if new. */
    fun startChat(imUserId: String, name: String) {
        if (getSession(imUserId) == null) {
            current().add(ConversationInfo().apply { id = imUserId; lastMessageTime = System.currentTimeMillis() / 1000 })
            snapshotsData.postValue(current().toList())
        }
        val context = AppContextHolder.getInstance().getContext()
        context.startActivity(
            Intent(context, TUIGroupChatActivity::class.java)
                .putExtra("chatId", imUserId)
                .putExtra("chatName", name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /** Forgets what the screens were shown (after an IM logout). */
    fun clearState() {
        sessionsData.postValue(emptyList())
        snapshotsData.postValue(emptyList())
    }

    /** Drops the stored conversations of [imId]. */
    fun removeUser(imId: String?) {
        byUser.remove(imId ?: return)
    }

    companion object {
        val instance = ImServiceManager()
    }
}
