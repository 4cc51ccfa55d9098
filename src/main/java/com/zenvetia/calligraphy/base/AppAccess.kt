@file:JvmName("AppAccess")

package com.zenvetia.calligraphy.base

import android.app.Application
import android.content.Context
import app.util.AppContextHolder

/** The Application, for code without a Context of its own. */
val app: Application
    get() = AppContextHolder.getInstance().application

fun appContext(): Context = AppContextHolder.getInstance().getContext()

object AppHolder {
    @JvmStatic
    fun getApp(): Application = AppContextHolder.getInstance().application
}
