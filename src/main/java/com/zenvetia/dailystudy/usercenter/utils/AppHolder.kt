/*
 * Exposes the Application as a top-level value, read when this file's class loads.
 */
package com.zenvetia.dailystudy.usercenter.utils

import android.app.Application
import app.util.AppContextHolder

val application: Application = AppContextHolder.getInstance().application
