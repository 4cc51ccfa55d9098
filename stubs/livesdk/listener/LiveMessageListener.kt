// Stand-in for the live-class SDK's room message listener: what the room tells its client.
package listener

import com.sunlands.live.entity.BeginLiveEntity
import com.sunlands.live.entity.DanmuItemEntity
import com.sunlands.live.entity.EndLiveEntity
import com.sunlands.live.entity.LoginReplyEntity
import com.sunlands.live.entity.PauseLiveEntity
import com.sunlands.live.entity.PublicChatEntity

interface LiveMessageListener {
    fun onRetryConnectFail()
    fun onLoginError(errorInfo: String)
    fun onLogin(reply: LoginReplyEntity?)
    fun onLogout()
    fun onBeginLive(beginLiveRness: BeginLiveEntity?)
    fun onEndLive(endLive: EndLiveEntity?)
    fun onPauseLive(pauseLiveNess: PauseLiveEntity?)
    fun onReceiveMsg(chat: PublicChatEntity?)
    fun onVodDanmu(danmu: MutableList<DanmuItemEntity>?)
}
