package app.util

import android.os.SystemClock
import android.view.View

/**
 * Click bookkeeping: each call records a click on a view and tells whether it repeats the
 * previous click on the same view within 500 ms.
 */
object ClickUtils {

    private const val REPEAT_MILLIS = 500L
    private var lastView = 0
    private var lastTime = 0L

    @JvmStatic
    fun checkFastClick(view: View?): Boolean {
        val now = SystemClock.elapsedRealtime()
        val id = view?.let { System.identityHashCode(it) } ?: 0
        val repeated = id == lastView && now - lastTime < REPEAT_MILLIS
        lastView = id
        lastTime = now
        return repeated
    }

    @JvmStatic fun checkClick(view: View?): Boolean = checkFastClick(view)
    @JvmStatic fun trackClick(view: View?): Boolean = checkFastClick(view)
    @JvmStatic fun preventDoubleClick(view: View?): Boolean = checkFastClick(view)
    @JvmStatic fun preventFastClick(view: View?): Boolean = checkFastClick(view)
    @JvmStatic fun handleClick(view: View?): Boolean = checkFastClick(view)
    @JvmStatic fun onViewClicked(view: View?): Boolean = checkFastClick(view)

    object Handler {
        @JvmStatic fun handleClick(view: View?): Boolean = checkFastClick(view)
    }
}
