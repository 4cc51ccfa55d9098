package com.zenvetia.dailystudy

import android.app.Application

/**
 * The application base: sets up what the app needs before any screen, and the SDKs that may only
 * start once the user agreed to the privacy terms (initAfterPrivacyAgreed, called by MainActivity).
 */
open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
    }

    /** SDK set-up that needs the user's consent. */
    fun initAfterPrivacyAgreed() {
    }
}
