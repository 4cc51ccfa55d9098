package com.zenvetia.calligraphy.utils

import android.content.Intent

/**
 * Carries a pending jump (e.g. from a link that opened the app) from the splash screen to the
 * screen it starts next.
 */
object AppJumpHelper {

    const val EXTRA_ACTION = "transmit_action"
    const val EXTRA_JUMP_DATA = "jumpData"

    private var jumpData: String? = null

    @JvmStatic
    fun setJumpData(data: String?) {
        jumpData = data
    }

    @JvmStatic
    fun getJumpData(): String? = jumpData

    /** The Intent for the next screen: [action] as "transmit_action", plus the pending jump if any. */
    @JvmStatic
    fun createLaunchIntent(action: Int): Intent = Intent().apply {
        putExtra(EXTRA_ACTION, action)
        jumpData?.let { putExtra(EXTRA_JUMP_DATA, it) }
    }
}
