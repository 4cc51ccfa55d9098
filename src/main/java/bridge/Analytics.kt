package bridge

import com.zenvetia.core.rn.EventWrap
import org.greenrobot.eventbus.EventBus

/** Sends an event to the page bridge: posted on the app's event bus for the screen hosting the bridge. */
object Analytics {
    @JvmOverloads
    fun sendEvent(channel: String = "EventReminder", event: EventWrap) {
        event.channel = channel
        EventBus.getDefault().post(event)
    }
}
