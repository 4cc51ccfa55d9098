package keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/** Tells when the soft keyboard of an activity's window shows or hides, from the window's visible height. */
object KeyboardHelper {
    interface KeyboardListener {
        fun onKeyboardShown(height: Int)
        fun onKeyboardHidden(height: Int)
    }

    /** The keyboard is measured from the window's bottom, so [fullScreen] windows need nothing else. */
    fun observe(activity: Activity, listener: KeyboardListener, fullScreen: Boolean) {
        val root = activity.window.decorView
        var shown = false
        root.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val frame = Rect().also { root.getWindowVisibleDisplayFrame(it) }
            val hidden = root.height - frame.bottom
            // A keyboard covers more than a sixth of the window; less is the navigation bar.
            val now = hidden > root.height / 6
            if (now != shown) {
                shown = now
                if (now) listener.onKeyboardShown(hidden) else listener.onKeyboardHidden(hidden)
            }
        })
    }
}
