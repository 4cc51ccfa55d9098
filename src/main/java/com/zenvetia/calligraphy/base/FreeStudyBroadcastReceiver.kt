package com.zenvetia.calligraphy.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the WeChat login broadcast (com.freestudy.app.ACTION_WE_CHAT_LOGIN) that WXEntryActivity
 * sends with the authorization code in "bundleData", and hands the code to [listener].
 */
class FreeStudyBroadcastReceiver(private val listener: Listener) : BroadcastReceiver() {

    fun interface Listener {
        fun onAction(action: String?)
    }

    override fun onReceive(context: Context, intent: Intent) {
        listener.onAction(intent.getStringExtra("bundleData"))
    }
}
