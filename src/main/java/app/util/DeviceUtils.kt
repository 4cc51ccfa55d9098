package app.util

/** Facts about the device the app runs on. */
object DeviceUtils {
    /**
     * True on systems that carry the gesture-boost manager, whose static instance keeps the
     * Context of the last screen it saw (screens that hold a WebView hand it the app's instead).
     */
    @JvmStatic
    fun needsGestureBoostFix(): Boolean = try {
        Class.forName("android.gestureboost.GestureBoostManager")
        true
    } catch (e: Throwable) {
        false
    }
}
