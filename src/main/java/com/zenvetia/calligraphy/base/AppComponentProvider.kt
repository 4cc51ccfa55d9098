package com.zenvetia.calligraphy.base

import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.send.SendSkuRepository

/** The app-wide repositories the community view models are built with (one of each). */
class AppComponentProvider private constructor() {
    private val bbsRepository by lazy { BBSRepository() }
    private val sendSkuRepository by lazy { SendSkuRepository() }

    fun getBbsRepository(): BBSRepository = bbsRepository

    fun getSendSkuRepository(): SendSkuRepository = sendSkuRepository

    companion object {
        private val instance by lazy { AppComponentProvider() }

        @JvmStatic
        fun getInstance(): AppComponentProvider = instance
    }
}
