/*
 * Caches the Application from AppInfo when these top-level values initialise, so AppInfo.init must
 * run first; also defines two supervisor-job coroutine scopes.
 */
package com.zenvetia.calligraphy.base

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

private val APPLICATION: Application = AppInfo.getInstance().application

val application: Application
    get() = APPLICATION

private val ioScope = CoroutineScope(SupervisorJob())

private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
