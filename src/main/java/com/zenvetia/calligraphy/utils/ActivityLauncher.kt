package com.zenvetia.calligraphy.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Intents for system screens. */
object ActivityLauncher {

    /** This app's details page in system settings, where a denied permission can be granted. */
    @JvmStatic
    fun getSettingsIntent(context: Context): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
}
