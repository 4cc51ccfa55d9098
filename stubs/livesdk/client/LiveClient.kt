// Stand-in for the live-class SDK's live room client: connects to no room server. A login is answered with a
// login error (there is no room to enter); messages the user sends come back to the room's chat.
package client

import android.content.Context
import android.os.Handler
import android.os.Looper
import auth.LiveAuth
import com.sunlands.live.entity.LiveAuthReqParam
import com.sunlands.live.entity.PublicChatEntity
import listener.LiveLogListener
import listener.LiveMessageListener

class LiveClient private constructor() {
    private val main = Handler(Looper.getMainLooper())
    private var debug = false
    private var logListener: LiveLogListener? = null
    private var messageListener: LiveMessageListener? = null
    private var token: String? = null
    private var position = 0

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun setLogListener(listener: LiveLogListener?) {
        logListener = listener
    }

    fun setMessageListener(listener: LiveMessageListener?) {
        messageListener = listener
    }

    /** Answers on the main thread, so a listener set right after this call still hears it. */
    fun login(context: Context, isLive: Boolean, token: String?, param: LiveAuthReqParam, callback: LiveAuth.Callback) {
        this.token = token
        log("login live=$isLive")
        main.post {
            val error = if (token.isNullOrEmpty()) "token is empty" else "live room server unavailable"
            logListener?.onError(error)
            messageListener?.onLoginError(error)
        }
    }

    fun sendMessage(msg: String?) {
        if (msg.isNullOrBlank()) return
        val chat = PublicChatEntity().apply { this.msg = msg }
        main.post { messageListener?.onReceiveMsg(chat) }
    }

    /** Where the replay now plays; a room server would send the chat from there on. */
    fun seek(position: Int) {
        this.position = position
        log("seek $position")
    }

    fun notifyPlayEnd() {
        log("play end at $position")
    }

    fun release() {
        main.removeCallbacksAndMessages(null)
        messageListener = null
        logListener = null
        token = null
        position = 0
    }

    private fun log(info: String) {
        if (debug) logListener?.onInfo(info)
    }

    companion object {
        private val sInstance = LiveClient()

        @JvmStatic
        fun getInstance(): LiveClient = sInstance
    }
}
