package com.zenvetia.course.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zenvetia.core.net.UrlResolver

/** Tells its listener how the network changed: lost, Wi-Fi, or a switch to mobile data. */
class ConnectionChangeReceiver : BroadcastReceiver() {

    interface NetChangeListener {
        fun onNetworkAvailable()
        fun onNetworkLost()
        /** Now on mobile data: downloads should stop. */
        fun stopAllOnWifiChange()
    }

    private var listener: NetChangeListener? = null

    fun setNetChangeListener(listener: NetChangeListener?) {
        this.listener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        val l = listener ?: return
        when (UrlResolver.getNetworkType(context)) {
            1 -> l.onNetworkAvailable()
            2 -> l.stopAllOnWifiChange()
            else -> l.onNetworkLost()
        }
    }
}
