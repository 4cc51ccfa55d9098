package com.zenvetia.calligraphy.base

import android.app.Application

/** The app's Application (CoreApplication's). */
val app: Application
    get() = CoreApplication.getInstance().getApplication()
