package com.zenvetia.dailystudy

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvetia.calligraphy.ui.bbs.home.homeprime.HomeIntentService
import tab.TabType

/** Gives pages outside the app module the intent of the home screen (provider at /sapp/HomeIntent). */
@Route(path = "/sapp/HomeIntent")
class HomeIntentProxy : HomeIntentService {
    private lateinit var context: Context

    override fun init(context: Context) {
        this.context = context
    }

    /** The home screen, switched to [tab] when given. */
    fun createHomeIntent(tab: TabType? = null): Intent = Intent(context, HomeActivity::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        if (tab != null) putExtra("isSwitchTab", true).putExtra("targetIndex", tab.ordinal)
    }
}
