package com.zenvetia.calligraphy.utils

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearSmoothScroller
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/** Coroutine contexts for screens, and a smooth scroller that centres its target. */
object KotlinExt {

    private const val TAG = "KotlinExt"

    /** Logs a coroutine's failure instead of crashing the app. */
    @JvmStatic
    fun exceptionHandler(): CoroutineExceptionHandler =
        CoroutineExceptionHandler { _, throwable -> Log.e(TAG, "coroutine failed", throwable) }

    /** Main thread, failures logged. */
    @JvmStatic
    fun launchContext(): CoroutineContext = Dispatchers.Main + exceptionHandler()

    /** IO threads, failures logged. */
    @JvmStatic
    fun ioContext(): CoroutineContext = Dispatchers.IO + exceptionHandler()

    @JvmStatic
    fun mainDispatcher(): CoroutineDispatcher = Dispatchers.Main

    @JvmStatic
    fun ioDispatcher(): CoroutineDispatcher = Dispatchers.IO

    @JvmStatic
    fun backgroundDispatcher(): CoroutineDispatcher = Dispatchers.Default

    /** Scrolls so that the target item ends up in the middle of the list. */
    @JvmStatic
    fun createSmoothScroller(context: Context): LinearSmoothScroller = object : LinearSmoothScroller(context) {
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
            (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
    }
}
