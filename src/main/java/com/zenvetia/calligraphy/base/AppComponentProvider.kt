/*
 * Holds one BBSRepository and one SendSkuRepository for the whole process, reached through
 * getInstance. Each is created on its first get and then returned unchanged.
 */
package com.zenvetia.calligraphy.base

import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.send.SendSkuRepository

/** The app-wide repositories the community view models are built with (one of each). */
class AppComponentProvider private constructor() {
    private val bbsRepositoryInstance by lazy { BBSRepository() }
    private val sendSkuRepositoryInstance by lazy { SendSkuRepository() }

    fun getBbsRepository(): BBSRepository = bbsRepositoryInstance

    fun getSendSkuRepository(): SendSkuRepository = sendSkuRepositoryInstance

    companion object {
        /**
         * The private constructor and this lazy holder make this the only provider; lazy's default
         * mode is synchronized.
         */
        private val provider by lazy { AppComponentProvider() }

        @JvmStatic
        fun getInstance(): AppComponentProvider = provider
    }
}
