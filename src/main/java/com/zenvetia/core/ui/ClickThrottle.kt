package com.zenvetia.core.ui

import android.os.SystemClock

/** Lets one click through per [intervalMs]; the clicks between are fast clicks. */
class ClickThrottle(private val intervalMs: Long) {
    private var last = 0L

    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (last != 0L && now - last < intervalMs) return true
        last = now
        return false
    }
}
