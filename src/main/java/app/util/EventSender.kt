package app.util

import android.content.Context
import com.zenvetia.calligraphy.utils.EventTracker

/** Sends a user action (action key, page key, action id) to analytics. */
object EventSender {
    @JvmStatic
    fun send(context: Context?, actionKey: String?, pageKey: String?, actionId: String?) {
        if (actionKey.isNullOrEmpty()) return
        EventTracker.trackEvent(actionKey, pageKey, actionId)
    }
}
