package com.zenvetia.calligraphy.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import login.LoginNavigator

/** Intents between the sign-in screens and the home screen. */
object NavigationHelper {

    /** The home screen as the one screen of a new task, as after a sign-in. */
    @JvmStatic
    fun createHomeIntent(context: Context): Intent =
        Intent().setClassName(context, "com.zenvetia.dailystudy.HomeActivity")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

    /** Hands the sign-in extras of the current screen on to the next sign-in screen. */
    @JvmStatic
    fun attachLoginExtra(activity: Activity, intent: Intent) = LoginNavigator.prepare(activity, intent)

    /** The sign-in screen the flow returns to (LoginNavigator's back target). */
    @JvmStatic
    fun getLoginClass(): Class<*>? = LoginNavigator.getBackTarget()

    @JvmStatic
    fun setLoginClass(loginClass: Class<*>?) = LoginNavigator.setBackTarget(loginClass)
}
