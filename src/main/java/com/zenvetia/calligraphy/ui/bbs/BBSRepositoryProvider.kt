/*
 * Hands out one shared BBSRepository: getInstance locks on this object and returns the cached
 * instance, creating and storing one only on the first call.
 */
package com.zenvetia.calligraphy.ui.bbs

import android.content.Context

/**
 * BBSRepository提供者
 */
object BBSRepositoryProvider {
    @Volatile
    private var cachedRepository: BBSRepository? = null
    private fun createRepository(context: Context): BBSRepository {
        val localBBSRepository = BBSRepository()
        cachedRepository = localBBSRepository
        return localBBSRepository
    }

    fun getInstance(
        context: Context
    ): BBSRepository {
        synchronized(this) {
            return cachedRepository ?: createRepository(context)
        }
    }
}
